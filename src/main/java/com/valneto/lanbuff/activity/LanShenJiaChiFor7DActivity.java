/*
 * Records a landscape back-camera video of a timed shooting session and burns a scoreboard
 * watermark into it. The scoreboard is a layout inflated once, attached to an on-screen container
 * and re-captured as a bitmap on each refresh. Shots arrive as broadcasts of type "TYPE_GET_DATA"
 * with a uuid starting "07120003": "0001EC" is a make and "0200EC" a miss, and several buttons
 * send the same broadcasts. A Handler tick (message 103) every 100 ms counts down from 45 seconds,
 * redraws the watermark and stops the recording at the end. mTimeState only moves forward from
 * WEIKAISHI to JINXINGZHONG to ZANTING. Results go out on EventBus and in a Bundle to
 * PlayTwoActivity or PlayThreeActivity, chosen by the "ruleId" extra.
 */
package com.valneto.lanbuff.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.BisaiResult7DBean;
import com.valneto.lanbuff.bean.TouLanJieGuoEventMessage;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.configuration.CameraConfiguration;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.entity.Watermark;
import com.garbeto.sopcastsdk.stream.packer.MP4Packer2;
import com.garbeto.sopcastsdk.stream.sender.local.LocalSender;
import com.garbeto.sopcastsdk.ui.CameraLivingView;
import com.garbeto.sopcastsdk.ui.VerticalSeekBar;
import com.garbeto.sopcastsdk.utils.DensityUtil;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.garbeto.sopcastsdk.video.MyRecorder;
import com.garbeto.sopcastsdk.video.RenderScreen;
import com.garbeto.sopcastsdk.video.RenderSrfTex;
import com.garbeto.sopcastsdk.video.effect.GrayEffect;
import com.garbeto.sopcastsdk.video.effect.NullEffect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class LanShenJiaChiFor7DActivity extends BaseActivity {
    private View shareBtn;
    private View saveBtn;
    /**
     * These two views slide off when recording stops; the real share and save buttons are made
     * visible only when the upward slide ends.
     */
    private View shareBtnJiade;
    private View saveBtnJiade;
    private CameraLivingView mLFLiveView;

    private String videoName;
    private ImageView mRecordBtn;
    private boolean isRecording;

    //滤镜效果
    private GrayEffect mGrayEffect;
    private NullEffect mNullEffect;
    private boolean isGray;

    private VideoConfiguration mVideoConfiguration;
    private LocalSender localSender;
    private VerticalSeekBar seekBar;
    private int videoWeith;
    /**
     * Both take the screen size on the first window focus; videoWeith still being 0 means that
     * setup has not run yet.
     */
    private int videoHeght;

    //滑动动画
    private TranslateAnimation translateToUpAnimation;
    private TranslateAnimation translateToDownAnimation;

    private GestureDetector mGestureDetector;


    private String name;
    private int mRuleId;

    //水印---start
    private TextView b_name_view;//名称
    private TextView b_time_view;//时间
    /**
     * Slot i holds the icon for shot number i, from 1 to 11; slot 0 is never assigned, and shots
     * after the eleventh get no icon.
     */
    private ImageView[] b_ball_views = new ImageView[12];//投篮命中、失误的图片

    private TextView b_defen_view;//得分

    private TextView sanlianzhongView;//三连中
    private View view;
    //水印---end

    private SoundPool soundPool;
    private int shibai_yinxiao;
    private int touzhong_yinxiao;
    private String device_uid;

    private float jinqiushu;
    private float toulanshu;
    private float scare;

    private float lianxujinqiushu;//连续进球数
    private float lianxujinqiushu_max;//最大连续进球数

    /**
     * Running score shown in b_defen_view; every change to it goes with a matching change to
     * lastDefenList.
     */
    private int defen_sum;
    /**
     * One entry per recorded shot, in order, true for a make; the receiver appends to it and to
     * lastDefenList together, so both lists keep the same length.
     */
    private ArrayList<Boolean> toulanJieGuo = new ArrayList<>();
    int donghuaFrame;
    private Random random;
    /**
     * Assigned in onCreate before super.onCreate runs.
     */
    private LanShenJiaChiFor7DActivity context;

    /**
     * The scoreboard view is attached here so it is laid out and can be captured.
     */
    private LinearLayout linearLayout;

    /**
     * Before the first recording, after recording stopped, and while recording; nothing sets the
     * state back to an earlier value.
     */
    private static final int WEIKAISHI = 0;
    private static final int ZANTING = 1;
    private static final int JINXINGZHONG = 2;

    private int mTimeState =  WEIKAISHI;
    /**
     * timeCount counts whole elapsed seconds and timeCount2 counts tenths from 0 to 9, so 12 and 3
     * stand for 12.3 s.
     */
    private int timeCount;
    private int timeCount2;

    private String uname = "流川枫";
    private int lastDefen;

    /**
     * Points added by each shot, with 0 for a miss; the undo buttons subtract the removed entry,
     * so the total stays right whatever the shot's position was.
     */
    private List<Integer> lastDefenList = new ArrayList<>();


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_lan_shen_jia_chi);
        initEffects();
        // The volume keys then control the music stream that the SoundPool sounds play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void initTitle() {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus can be gained many times; checking videoWeith makes this setup run only once.
        if(hasFocus && videoWeith == 0){

            // The video is sized to the full display in pixels, so the watermark centring below
            // uses this width.
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            videoWeith = width;
            videoHeght = height;

            VideoConfiguration.Builder videoBuilder = new VideoConfiguration.Builder();
            videoBuilder.setSize(videoWeith, videoHeght);
            mVideoConfiguration = videoBuilder.build();

            mLFLiveView.setVideoConfiguration(mVideoConfiguration);

            // initBottomView must come before any message 101, because getButtomBitmap reads the
            // views it finds and also linearLayout, which is assigned just below.
            initBottomView();
            initLiveView();

            linearLayout = (LinearLayout) findViewById(R.id.yincang);



            // Renders the watermark now and once more a second later.
            handler.sendEmptyMessage(101);
            handler.sendEmptyMessageDelayed(101,1000);

        }
    }

    private void initEffects(){
        mGrayEffect = new GrayEffect(this);
        mNullEffect = new NullEffect(this);

    }

    @Override
    public void initView() {
        mLFLiveView = (CameraLivingView) findViewById(R.id.liveView);
        mRecordBtn = (ImageView)findViewById(R.id.btnRecord);

        shareBtn = (View)findViewById(R.id.btnShare);
        saveBtn = (View)findViewById(R.id.btnSave);


        shareBtnJiade = (View)findViewById(R.id.btnShare_jiade);
        saveBtnJiade = (View)findViewById(R.id.btnSave_jiade);
        seekBar = (VerticalSeekBar)findViewById(R.id.seek);

    }

    @Override
    public void initData() {
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none. A ruleId other than 2 or 3 leads to no follow-up screen.
        name = getIntent().getExtras().getString("name");
        mRuleId = getIntent().getExtras().getInt("ruleId");

        CameraConfiguration.Builder cameraBuilder = new CameraConfiguration.Builder();
        cameraBuilder.setOrientation(CameraConfiguration.Orientation.LANDSCAPE).setFacing(CameraConfiguration.Facing.BACK);
        CameraConfiguration cameraConfiguration = cameraBuilder.build();
        mLFLiveView.setCameraConfiguration(cameraConfiguration);

        // Up to 10 sounds can play at once. Loading happens in the background, so a sound played
        // before its load finishes is not heard.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
        shibai_yinxiao = soundPool.load(this, R.raw.shibai, 8);
        touzhong_yinxiao = soundPool.load(this, R.raw.touzhong, 9);

        random = new Random();


        LogUtil.d("jjja","initData");

        // 120 dp converted to pixels, for example 360 px at density 3.0. The two buttons slide
        // that far up and down over 800 ms.
        int dx= DensityUtil.dip2px(context, 120);
        translateToUpAnimation = new TranslateAnimation(0.0f,0.0f,0.0f, -dx);
        translateToUpAnimation.setDuration(800);
        translateToDownAnimation = new TranslateAnimation(0.0f,0.0f,0.0f, dx);
        translateToDownAnimation.setDuration(800);

        // Only the upward slide has a listener, so the real buttons appear once that slide ends.
        translateToUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shareBtn.setVisibility(View.VISIBLE);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });

    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initAction() {

        //撤销最后一次投篮并以相反结果重新记录
        findViewById(R.id.change_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the shot comes back through the receiver, which takes shots only while recording
                if (toulanJieGuo.size() == 0 || mTimeState != JINXINGZHONG){
                    return;
                }
                // Example: the third shot was a make worth 3 and defen_sum is 5. This drops it to
                // 2 and toulanshu to 2, then sends a miss. The receiver raises toulanshu back to
                // 3, adds 0 and darkens slot 3.
                Boolean lastResult = toulanJieGuo.get(toulanJieGuo.size()-1);
                toulanJieGuo.remove(toulanJieGuo.size()-1);
                toulanshu = toulanshu-1;

                // remove(int) takes the entry out by index and returns the points it held.
                defen_sum = defen_sum-lastDefenList.remove(lastDefenList.size()-1);


                b_defen_view.setText(defen_sum + "");

                Intent getIntent = new Intent("com.bluetooth.le.common");
                getIntent.putExtra("type", "TYPE_GET_DATA");
                getIntent.putExtra("uuid", "07120003");
                System.out.println("random.nextInt()："+random.nextInt());
                // The broadcast carries the opposite code: a make is replaced by a miss and a miss
                // by a make.
                if (lastResult){
                    getIntent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0200EC");
                }else {
                    getIntent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0001EC");
                }
                sendBroadcast(getIntent);
            }
        });

        //加投中
        findViewById(R.id.add_touzhong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getIntent = new Intent("com.bluetooth.le.common");
                getIntent.putExtra("type", "TYPE_GET_DATA");
                getIntent.putExtra("uuid", "07120003");
                // This is the same broadcast a sensor make produces, so the receiver ignores it
                // unless recording is in progress.
                getIntent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0001EC");
                sendBroadcast(getIntent);
            }
        });
        //加失败
        findViewById(R.id.add_shibai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getIntent = new Intent("com.bluetooth.le.common");
                getIntent.putExtra("type", "TYPE_GET_DATA");
                getIntent.putExtra("uuid", "07120003");
                getIntent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0200EC");
                sendBroadcast(getIntent);
            }
        });
        //减得分
        findViewById(R.id.remove_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike change_btn, this works in any state; the size check also guards
                // lastDefenList, since both lists have the same length.
                if (toulanJieGuo.size() == 0){
                    return;
                }
                Boolean lastResult = toulanJieGuo.get(toulanJieGuo.size()-1);
                toulanJieGuo.remove(toulanJieGuo.size()-1);
                toulanshu = toulanshu-1;

                LogUtil.d("JML","before defen_sum = " + defen_sum);
                defen_sum = defen_sum-lastDefenList.remove(lastDefenList.size()-1);

                LogUtil.d("JML","after defen_sum = " + defen_sum + "     lastDefen = " + lastDefen);
                b_defen_view.setText(defen_sum + "");


                // After the decrement, toulanshu+1 is the removed shot's slot. For example, with 4
                // shots, slot 4 is hidden. The bound keeps the index within slots 1 to 11.
                if (toulanshu + 1 <= 11){
                    b_ball_views[(int)(toulanshu+1)].setVisibility(View.INVISIBLE);
                }


            }
        });

        //关闭活动
        findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // What closing does depends on the state: before recording it only unregisters and
                // finishes, while recording it stops the camera first, and after recording it
                // passes on the results.
                if (mTimeState == WEIKAISHI){

                    handler.removeMessages(103);
                    unregisterReceiver(receiver);
                    finish();
                    return;
                }
                if (mTimeState == JINXINGZHONG){

                    // timeCount must be at least 5, so at least 5 whole seconds have to be
                    // recorded.
                    if (timeCount <= 4){

                        ToastUtil.shortToast(context,"录制时间太短");
                        return;
                    }

                    // The live view is stopped and then released before the screen is left.
                    mLFLiveView.stop();

                    mLFLiveView.release();
                    handler.removeMessages(103);
                    unregisterReceiver(receiver);

                    Bundle bundle = new Bundle();
                    // "time" is the elapsed time as seconds.tenths, not the countdown shown on
                    // screen.
                    bundle.putSerializable("result",toulanJieGuo);
                    bundle.putSerializable("time",timeCount+"."+timeCount2);
                    bundle.putSerializable("score",b_defen_view.getText().toString());
                    bundle.putSerializable("name",b_name_view.getText().toString());

                    if (2 == mRuleId) {
                        ActivityUtil.startActivity(LanShenJiaChiFor7DActivity.this, PlayTwoActivity.class, bundle);
                    }else if (3 == mRuleId){
                        ActivityUtil.startActivity(LanShenJiaChiFor7DActivity.this, PlayThreeActivity.class, bundle);
                    }

                    finish();
                    return;
                }

                // This is the ZANTING case: the record button or the timeout has already stopped
                // and released the camera.
                handler.removeMessages(103);
                unregisterReceiver(receiver);

                Bundle bundle = new Bundle();
                bundle.putSerializable("result",toulanJieGuo);
                bundle.putSerializable("time",timeCount+"."+timeCount2);
                bundle.putSerializable("score",b_defen_view.getText().toString());
                bundle.putSerializable("name",b_name_view.getText().toString());

                if (2 == mRuleId) {
                    ActivityUtil.startActivity(LanShenJiaChiFor7DActivity.this, PlayTwoActivity.class, bundle);
                }else if (3 == mRuleId){
                    ActivityUtil.startActivity(LanShenJiaChiFor7DActivity.this, PlayThreeActivity.class, bundle);
                }

                finish();

            }
        });


        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimeState == WEIKAISHI){
                    mRecordBtn.setBackgroundResource(R.mipmap.lsjc_zanting);
                    mLFLiveView.start();
                    // Refreshes the watermark 200 ms after capture starts.
                    handler.sendEmptyMessageDelayed(101,200);
                    isRecording = true;
                    mTimeState = JINXINGZHONG;

                    // The first tick runs at once, and each tick then schedules the next one.
                    handler.sendEmptyMessageDelayed(103,0);
                }else if (mTimeState == JINXINGZHONG){

                    // Stopping uses the same 5-second minimum as the close button.
                    if (timeCount <= 4){

                        ToastUtil.shortToast(context,"录制时间太短");
                        return;
                    }

                    mRecordBtn.setBackgroundResource(R.mipmap.lsjc_kaishi);
                    mLFLiveView.stop();
                    isRecording = false;

                    mLFLiveView.release();

                    // Removing pending 103 messages ends the tick loop; ticks and clicks both run
                    // on the main thread, so no tick is half-done at this point.
                    handler.removeMessages(103);
                    mTimeState = ZANTING;

                    handler.removeMessages(103);
                    shareBtnJiade.startAnimation(translateToUpAnimation);
                    saveBtnJiade.startAnimation(translateToDownAnimation);

                    TouLanJieGuoEventMessage message = new TouLanJieGuoEventMessage();
                    // The person id comes from the "renyuanId" extra, with 0 if it is absent; the
                    // result bean is a new instance.
                    message.setRenyuanId(getIntent().getIntExtra("renyuanId", 0));
                    message.setJieguo(toulanJieGuo);
                    BisaiResult7DBean bean = new BisaiResult7DBean();
                    message.setResultBean(bean);

                    EventBus.getDefault().post(message);

                }




            }
        });

        mRecordBtn.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {

                Intent getIntent = new Intent("com.bluetooth.le.common");
                getIntent.putExtra("type", "TYPE_GET_DATA");
                getIntent.putExtra("uuid", "07120003");
                System.out.println("random.nextInt()："+random.nextInt());
                // nextInt(10) gives 0 to 9; the five even values send a make, so a make and a miss
                // are equally likely.
                if (random.nextInt(10)%2 == 0){
                    getIntent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0001EC");
                }else{
                    getIntent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0200EC");
                }

                sendBroadcast(getIntent);

                // Returning true consumes the long press, so the record click does not also fire.
                return true;
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both follow-up screens are started, with the share screen last, and this
                // activity then finishes.
                unregisterReceiver(receiver);


                Bundle bundle = new Bundle();
                bundle.putSerializable("result",toulanJieGuo);
                bundle.putSerializable("time",timeCount+"."+timeCount2);
                bundle.putSerializable("score",b_defen_view.getText().toString());
                bundle.putSerializable("name",b_name_view.getText().toString());


                if (2 == mRuleId) {
                    ActivityUtil.startActivity(LanShenJiaChiFor7DActivity.this, PlayTwoActivity.class, bundle);
                }else if (3 == mRuleId){
                    ActivityUtil.startActivity(LanShenJiaChiFor7DActivity.this, PlayThreeActivity.class, bundle);
                }

                Bundle bundle2 = new Bundle();
                // videoName is the name given to the MP4 packer in initLiveView.
                bundle2.putString("videoAddr",MyRecorder.VIDEO_PATH+videoName);
                ActivityUtil.startActivity(LanShenJiaChiFor7DActivity.this, ShareVideoActivity.class, bundle2);


                finish();

            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.shortToast(context,"保存成功");

                // The media scanner broadcast asks the system to index the recorded file so it
                // shows up in media apps.
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(MyRecorder.VIDEO_PATH + videoName);
                Uri localUri = Uri.fromFile(file);//视频所在的文件地址
                localIntent.setData(localUri);
                LanShenJiaChiFor7DActivity.this.sendBroadcast(localIntent);

            }
        });

        //变焦
        seekBar.setMax(50);
        // The seek bar range is 0 to 50, and each progress value is passed directly as the zoom
        // level.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SopCastLog.d("long","progress:"+progress);
                mLFLiveView.cameraZoom(true,progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The handler is created during field initialisation on the main thread and handles 101
     * (watermark refresh) and 103 (timer tick).
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 101){

                Bitmap newBitMap = getButtomBitmap("");
                if (newBitMap != null){
                    // This centres the bitmap horizontally. For example, a 1920-pixel-wide video
                    // and a 1200-pixel bitmap give a margin of 360.
                    int hmargin = (videoWeith-newBitMap.getWidth())/2;
                    Watermark watermark = new Watermark(newBitMap, newBitMap.getWidth(), newBitMap.getHeight(), 3,0, hmargin);
                    mLFLiveView.setWatermark(watermark);
                    RenderScreen.isResetTex = true;
                    RenderSrfTex.isResetTex = true;
                }
            }else if (msg.what == 102){
            }else if (msg.what == 103){

                // The first tick shows 44.9, and the display drops by 0.1 every 100 ms.
                b_time_view.setText((45-1) - timeCount + "." +(9-timeCount2));
                timeCount2++;

                // Ten tenths roll over into one whole second.
                if (timeCount2 == 10){
                    timeCount ++;
                    timeCount2 = 0;
                }

                Bitmap newBitMap = getButtomBitmap("");
                if (newBitMap != null){
                    int hmargin = (videoWeith-newBitMap.getWidth())/2;
                    Watermark watermark = new Watermark(newBitMap, newBitMap.getWidth(), newBitMap.getHeight(), 3,0, hmargin);
                    mLFLiveView.setWatermark(watermark);
                    RenderScreen.isResetTex = true;
                    RenderSrfTex.isResetTex = true;
                    // The next tick is scheduled only when a bitmap was captured.
                    handler.sendEmptyMessageDelayed(103,100);


                    // The tick that shows 0.0 has timeCount at 44 and timeCount2 at 9; the
                    // rollover then makes timeCount 45, and the same stop steps as the record
                    // button run here.
                    if (timeCount == 45){

                        mRecordBtn.setBackgroundResource(R.mipmap.lsjc_kaishi);
                        mLFLiveView.stop();
                        isRecording = false;

                        mLFLiveView.release();

                        handler.removeMessages(103);
                        mTimeState = ZANTING;

                        handler.removeMessages(103);
                        shareBtnJiade.startAnimation(translateToUpAnimation);
                        saveBtnJiade.startAnimation(translateToDownAnimation);

                        TouLanJieGuoEventMessage message = new TouLanJieGuoEventMessage();
                        message.setRenyuanId(getIntent().getIntExtra("renyuanId", 0));
                        message.setJieguo(toulanJieGuo);
                        BisaiResult7DBean bean = new BisaiResult7DBean();
                        message.setResultBean(bean);

                        EventBus.getDefault().post(message);

                        handler.removeMessages(103);
                    }

                }

            }
             else if (msg.what == 105){
            }else if (msg.what == 106){
            }


        }
    };
    /**
     * Frames cycle 1, 2, 3, 4, 1 and so on, since reaching 5 resets the frame to 1.
     */
    public Bitmap donghuazhen(){
        donghuaFrame++;
        if (donghuaFrame == 5){
            donghuaFrame = 1;
        }
        // The drawable is looked up by name, "ceshi" followed by the frame number.
        int id = getResources().getIdentifier("ceshi"+donghuaFrame,"drawable",getPackageName());
        Bitmap bmp= BitmapFactory.decodeResource(getResources(), id);
        return bmp;
    }
    private void initBottomView(){
        // The view is inflated without a parent; getButtomBitmap attaches it.
        view = getLayoutInflater().inflate(R.layout.real_record_core_layout, null);
        //名称
        b_name_view = (TextView)view.findViewById(R.id.name);
        //时间
        b_time_view = (TextView)view.findViewById(R.id.rate);
       //投篮命中、失误的图片
        b_ball_views[1] = (ImageView)view.findViewById(R.id.image_one);
        b_ball_views[2] = (ImageView)view.findViewById(R.id.image_two);
        b_ball_views[3] = (ImageView)view.findViewById(R.id.image_three);
        b_ball_views[4] = (ImageView)view.findViewById(R.id.image_four);
        b_ball_views[5] = (ImageView)view.findViewById(R.id.image_five);
        b_ball_views[6] = (ImageView)view.findViewById(R.id.image_six);
        b_ball_views[7] = (ImageView)view.findViewById(R.id.image_seven_one);
        b_ball_views[8] = (ImageView)view.findViewById(R.id.image_seven_two);
        b_ball_views[9] = (ImageView)view.findViewById(R.id.image_seven_three);
        b_ball_views[10] = (ImageView)view.findViewById(R.id.image_seven_four);
        b_ball_views[11] = (ImageView)view.findViewById(R.id.image_seven_five);
        //得分
        b_defen_view = (TextView)view.findViewById(R.id.defen);

        // The loop starts at 1 because slot 0 holds no view.
        for (int i = 1;i < b_ball_views.length;i++){
            b_ball_views[i].setVisibility(View.INVISIBLE);
        }
    }

    public Bitmap getButtomBitmap(String text){
        b_name_view.setText(name);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // The scoreboard view is already a child of linearLayout after the first call, and adding
        // a view that has a parent throws IllegalStateException, so it is removed first.
        linearLayout.removeAllViews();
        linearLayout.addView(view);
        // The cache was destroyed above, so this rebuilds it from the current text. It can be null
        // when the view has no size yet, which is why callers check for null.
        Bitmap newbmp=view.getDrawingCache();


        return newbmp;
    }

    public void saveBitmap(Bitmap bm) {

        File f = new File("/sdcard/000/", System.currentTimeMillis()+".jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 is ignored.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // If the folder does not exist, opening the stream throws FileNotFoundException, and
            // this only prints it.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initLiveView(){

        SopCastLog.isOpen(true);
        mLFLiveView.init();

        mLFLiveView.setCameraOpenListener(new CameraListener() {
            @Override
            public void onOpenSuccess() {
                Toast.makeText(LanShenJiaChiFor7DActivity.this,"摄像头开启成功",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onOpenFail(int error) {
                Toast.makeText(LanShenJiaChiFor7DActivity.this,"摄像头开启失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCameraChange() {
                Toast.makeText(LanShenJiaChiFor7DActivity.this,"摄像头切换",Toast.LENGTH_LONG).show();
            }
        });

        // The name carries the current millisecond time, so each recording gets its own file.
        videoName = "lanbuff2_"+System.currentTimeMillis()+".mp4";
        MP4Packer2 packer = new MP4Packer2(videoName);


        localSender = new LocalSender();
        localSender.setVideoName("testtest");

        mLFLiveView.setSender(localSender);
        mLFLiveView.setPacker(packer);

        mGestureDetector = new GestureDetector(this, new GestureListener());
        mLFLiveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning false lets the touch continue to the live view's other handlers after
                // the gesture detector has seen it.
                return false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Camera work is paused in onStop and resumed in onStart.
        mLFLiveView.pause();
    }

    @Override
    protected void onStart() {
        LogUtil.d("jjja","onStart");

        super.onStart();


        mLFLiveView.resume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered only on the close and share paths.
        regReceiver("com.bluetooth.le.common");

    }


    public class GestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
            // A fling counts as leftward or rightward when it moves more than 100 px horizontally
            // at more than 200 px/s.
            if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
            } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }


    MyReceiver receiver;

protected void regReceiver(String action) {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");//监听蓝牙配对请求
        // From API 33 on, the flag stops broadcasts from other apps reaching the receiver, while
        // this app's own button broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TYPE_GET_DATA".equals(intent.getStringExtra("type"))) {
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                // TYPE_GET_DATA broadcasts must carry a "uuid" extra, because a missing one makes
                // startsWith throw; data must not be null either.
                if (intent.getStringExtra("uuid").startsWith("07120003")) {//获取到特征值改变时

                    // Shots that arrive before or after recording are dropped.
                    if (mTimeState == ZANTING || mTimeState == WEIKAISHI){
                        return;
                    }


                    // Any data ending in "EC" counts as a shot. Data that matches neither code
                    // still raises toulanshu, but adds nothing to the two lists.
                    if (data.endsWith("EC")){
                        toulanshu++;
                        if (toulanshu <= 11){
                            b_ball_views[(int)toulanshu].setVisibility(View.VISIBLE);
                        }
                    }

                    if (data.equals("0001EC")) {

                        jinqiushu++;

                        lianxujinqiushu++;

                        if(lianxujinqiushu > lianxujinqiushu_max){
                            lianxujinqiushu_max = lianxujinqiushu;
                        }

                        soundPool.play(touzhong_yinxiao, 1.0f, 1.0f, 0, 0, 1.0f);

                        // The shot's slot gets the lit icon, and a miss gets the dark one.
                        if (toulanshu <= 11){
                            b_ball_views[(int)toulanshu].setImageResource(R.mipmap.challenge_basketball_light);
                        }


                            //按投篮序号计分：第1-2球1分，第3-4球3分，第5-6球4分，之后6分
                            if (toulanshu <= 2){
                                lastDefen = 1;
                                defen_sum = defen_sum+1;
                            }else if (toulanshu <= 4){
                                lastDefen = 3;
                                defen_sum = defen_sum+3;
                            }else if (toulanshu <= 6){
                                lastDefen = 4;
                                defen_sum = defen_sum+4;
                            }else{
                                lastDefen = 6;
                                defen_sum = defen_sum+6;
                            }
                        // Example: makes on shots 1, 3 and 7 add 1, 3 and 6 for a total of 10, and
                        // the list records those points plus 0 for each miss.
                        lastDefenList.add(lastDefen);



                            toulanJieGuo.add(true);

                    } else if (data.equals("0200EC")) {

                        // Recording 0 for a miss keeps lastDefenList in step with toulanJieGuo.
                        lastDefen = 0;
                        lastDefenList.add(lastDefen);
                        lianxujinqiushu = 0.0f;


                        soundPool.play(shibai_yinxiao, 1.0f, 1.0f, 0, 0, 1.0f);

                        if (toulanshu <= 11){
                            b_ball_views[(int)toulanshu].setImageResource(R.mipmap.challenge_basketball_dark);
                        }

                            toulanJieGuo.add(false);
                        }

                    // The score text is refreshed after every shot, misses included.
                    b_defen_view.setText(defen_sum + "");

                    // This compares for equality, so it fires only on the third make in a row, not
                    // on the fourth or later.
                    if (lianxujinqiushu == 3.0f){
                        handler.sendEmptyMessage(105);
                        handler.sendEmptyMessageDelayed(106,2000);
                    }

                } else if (intent.getStringExtra("uuid").startsWith("00002a19")) {//获取到设备电量消息

                } else if (intent.getStringExtra("uuid").startsWith("00002a29")) {//获取到设备名称消息

                }
            } else if ("TYPE_CONNECTED_SUCCESS".equals(intent.getStringExtra("type"))) {//连接成功后获取uuid
                device_uid = intent.getStringExtra("uuid");
            } else if ("TYPE_DISCONNECTED".equals(intent.getStringExtra("type"))) {

                // performClick runs the record button's stop path, which still needs 5 whole
                // seconds; with less, it only shows the toast and recording continues.
                if (mTimeState == JINXINGZHONG){
                    // the recording stops as the record button stops it
                    mRecordBtn.performClick();
                }

            } else if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("CameraHolder","lsjc onDestroy");
        super.onDestroy();
    }
}
