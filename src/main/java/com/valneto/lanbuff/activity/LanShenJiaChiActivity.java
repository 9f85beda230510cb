/*
 * Records a landscape back-camera video to a local MP4 through a CameraLivingView, laying a live
 * scoreboard bitmap and a per-second time overlay over the picture. Shot results arrive as
 * broadcasts on "com.bluetooth.le.common", registered in onCreate. MyReceiver updates the
 * counters, plays a sound and posts message 101 to the handler, which redraws the scoreboard view
 * into a bitmap through getButtomBitmap and passes it to the live view as a watermark. The
 * BaseActivity hooks find the views and wire the listeners, while the video size, scoreboard view
 * and live view are set up only on the first window focus, once the display size can be read.
 * mTimeState goes from WEIKAISHI to JINXINGZHONG when recording starts and to ZANTING when it
 * stops, and the receiver, close button and record button all branch on it.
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
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.view.CircleButtonView;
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
import com.garbeto.sopcastsdk.utils.SopCastUtils;
import com.garbeto.sopcastsdk.video.MyRecorder;
import com.garbeto.sopcastsdk.video.RenderScreen;
import com.garbeto.sopcastsdk.video.RenderSrfTex;
import com.garbeto.sopcastsdk.video.effect.GrayEffect;
import com.garbeto.sopcastsdk.video.effect.NullEffect;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class LanShenJiaChiActivity extends BaseActivity {

    /**
     * Recording states held in mTimeState. WEIKAISHI is the start value, JINXINGZHONG means
     * recording and ZANTING means stopped. Nothing shown sets WEIKAISHI again or leaves ZANTING,
     * so each instance records at most once.
     */
    private static final int WEIKAISHI = 0;
    private static final int ZANTING = 1;
    private static final int JINXINGZHONG = 2;
    private int mTimeState = WEIKAISHI;
    private boolean isGray;

    private View view;

    private LanShenJiaChiActivity context;
    private String videoName;
    /**
     * Zero until the first window focus; onWindowFocusChanged uses videoWeith == 0 to run its
     * setup only once.
     */
    private int videoHeght;
    private int videoWeith;
    //编码等设置
    private VideoConfiguration mVideoConfiguration;
    //蓝牙模拟球的数据
    private boolean isOpenMoniTouan = true;
    //总投篮数
    private float toulanshu;
    //进球数
    private float jinqiushu;
    //连续进球数
    private float lianxujinqiushu;
    /**
     * Best streak so far; the scoreboard shows this value rather than the current streak.
     */
    private float lianxujinqiushu_max;
    private GestureDetector mGestureDetector;
    //头像
    private ImageView faceImageView;
    private String uname = "流川枫";
    //textviews
    private TextView nameView; // 姓名
    private TextView mingzhonglvView; // 命中率
    private TextView lianzhongshuView; // 连中数
    private TextView toulanshuView; // 投篮数
    private TextView mingzhongshuView; // 命中数
    private TextView sanlianzhongView; // 三连中


    private LinearLayout linearLayout;

    /**
     * Plays the make and miss sounds; the two ids below come from load() in initData.
     */
    private SoundPool soundPool;
    private int shibai_yinxiao;
    private int touzhong_yinxiao;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_lan_shen_jia_chi_circlebtn);
        // The effects are built here, ahead of the view and data hooks.
        initEffects();
        // Volume keys then adjust the music stream, which is the stream the sound pool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The display size is only reliable once the window has focus; after this block videoWeith
        // is non-zero, so later focus changes skip it.
        if (hasFocus && videoWeith == 0) {
            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int weith = window.getDefaultDisplay().getWidth();
            int height = window.getDefaultDisplay().getHeight();
            // The video takes the full display size, for example 1920 x 1080 on a display of that
            // size held in landscape.
            videoWeith = weith;
            videoHeght = height;
            VideoConfiguration.Builder videoBuilder = new VideoConfiguration.Builder();
            videoBuilder.setSize(videoWeith, videoHeght);
            mVideoConfiguration = videoBuilder.build();
            // The configuration is set here, before initLiveView calls init() on the same view.
            mLFLiveView.setVideoConfiguration(mVideoConfiguration);
            // Builds the scoreboard views that every 101 message reads, so it must run before the
            // messages below.
            initBottomView();
            initLiveView();
            // getButtomBitmap attaches the scoreboard to this container, so it has to be found
            // before any 101 message is handled.
            linearLayout = (LinearLayout) findViewById(R.id.yincang);
            // Draws the scoreboard watermark now and once more one second later.
            handler.sendEmptyMessage(101);
            handler.sendEmptyMessageDelayed(101, 1000);

        }
    }

    private void initEffects() {
        mGrayEffect = new GrayEffect(this);
        mNullEffect = new NullEffect(this);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mLFLiveView = (CameraLivingView) findViewById(R.id.liveView);
        mRecordBtn = (CircleButtonView) findViewById(R.id.btnRecord);
        seekBar = (VerticalSeekBar) findViewById(R.id.seek);
        mRecordBtn.setOnStatusChangeListener(new CircleButtonView.OnButtonStatusChangeListener() {
            @Override
            public void onStart() {
                ToastUtil.shortToast(context, "开始录制");
                mRecordBtn.setBackgroundResource(R.mipmap.lsjc_zanting);
                mLFLiveView.start();
                handler.sendEmptyMessageDelayed(101, 200);
                isRecording = true;
                mTimeState = JINXINGZHONG;
                handler.sendEmptyMessageDelayed(103, 0);
            }

            @Override
            public void onStop() {
                mRecordBtn.setBackgroundResource(R.mipmap.lsjc_kaishi);
                mLFLiveView.stop();
                isRecording = false;
                mLFLiveView.release();
                handler.removeMessages(103);
                mTimeState = ZANTING;
                handler.removeMessages(103);
                shareBtnJiade.startAnimation(translateToUpAnimation);
                saveBtnJiade.startAnimation(translateToDownAnimation);
            }

            @Override
            public void onFinish() {
                mRecordBtn.setBackgroundResource(R.mipmap.lsjc_kaishi);
                mLFLiveView.stop();
                isRecording = false;
                mLFLiveView.release();
                handler.removeMessages(103);
                mTimeState = ZANTING;
                handler.removeMessages(103);
                shareBtnJiade.startAnimation(translateToUpAnimation);
                saveBtnJiade.startAnimation(translateToDownAnimation);
            }
        });

        // The real share and save buttons are shown only when the upward slide of the _jiade views
        // ends; see the listener in initData.
        shareBtn = findViewById(R.id.btnShare);
        saveBtn = findViewById(R.id.btnSave);
        shareBtnJiade = findViewById(R.id.btnShare_jiade);
        saveBtnJiade = findViewById(R.id.btnSave_jiade);

    }

    private TranslateAnimation translateToUpAnimation;
    private TranslateAnimation translateToDownAnimation;

    @Override
    public void initData() {
        final CameraConfiguration.Builder cameraBuilder = new CameraConfiguration.Builder();
        // Landscape back-facing camera, which matches the display size read in
        // onWindowFocusChanged.
        cameraBuilder.setOrientation(CameraConfiguration.Orientation.LANDSCAPE).setFacing(CameraConfiguration.Facing.BACK);
        CameraConfiguration cameraConfiguration = cameraBuilder.build();
        mLFLiveView.setCameraConfiguration(cameraConfiguration);

        // Allows up to 10 sounds at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
        shibai_yinxiao = soundPool.load(this, R.raw.shibai, 8);
        touzhong_yinxiao = soundPool.load(this, R.raw.touzhong, 9);
        random = new Random();
        LogUtil.d("jjja", "initData");

        // Slide distance is 120 dp converted to pixels, for example 360 px at a density of 3.
        int videoHeghtX = DensityUtil.dip2px(context, 120);

        // Moves the view only on the y axis, from 0 up to -videoHeghtX, over 800 ms.
        translateToUpAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -videoHeghtX);
        translateToUpAnimation.setDuration(800);
        translateToDownAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, videoHeghtX);
        translateToDownAnimation.setDuration(800);

        // Only the upward animation has a listener, so both real buttons become visible together
        // when it ends.
        translateToUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shareBtn.setVisibility(View.VISIBLE);
                saveBtn.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * The empty body makes the back key do nothing; leaving goes through the close button or the
     * share button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initAction() {

        findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not yet started: stop any time ticks, unregister the receiver registered in
                // onCreate, and finish.
                if (mTimeState == WEIKAISHI) {
                    handler.removeMessages(103);
                    unregisterReceiver(receiver);
                    finish();
                } else if (mTimeState == JINXINGZHONG) {
                    // timeCount rises once on start and then once a second, so at 3.5 s it is 4
                    // and closing is refused; at 4 s it becomes 5 and closing is allowed.
                    if (timeCount <= 4) {
                        ToastUtil.shortToast(context, "录制时间太短");
                        return;
                    }
                    // The live view is stopped and released before the activity finishes, so the
                    // recording is closed first.
                    mLFLiveView.stop();
                    mLFLiveView.release();
                    handler.removeMessages(103);
                    unregisterReceiver(receiver);
                    finish();
                } else {
                    handler.removeMessages(103);
                    unregisterReceiver(receiver);
                    finish();
                }
            }
        });
        // Returning true on ACTION_DOWN consumes the touch before CircleButtonView sees it. After
        // a stop this blocks any restart, and while recording it blocks a stop until timeCount
        // passes 4. Returning false lets the button handle the event.
        mRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mTimeState == ZANTING) {
                        return true;
                    } else if (mTimeState == JINXINGZHONG) {
                        if (timeCount <= 4) {
                            ToastUtil.shortToast(context, "录制时间太短");
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        mRecordBtn.setOnStatusChangeListener(new CircleButtonView.OnButtonStatusChangeListener() {
            @Override
            public void onStart() {
                SopCastLog.d("jjja", "mRecordBtn onStart");
                // Recording starts only from WEIKAISHI. A second onStart while recording only
                // resets the icon.
                if (mTimeState == WEIKAISHI) {
                    mRecordBtn.setBackgroundResource(R.mipmap.lsjc_zanting);
                    mLFLiveView.start();
                    SopCastLog.d("jjja", "Start record");

                    // The scoreboard is redrawn 200 ms after start, and the time ticks (message
                    // 103) begin at once.
                    handler.sendEmptyMessageDelayed(101, 200);
                    isRecording = true;
                    mTimeState = JINXINGZHONG;
                    handler.sendEmptyMessageDelayed(103, 0);
                } else if (mTimeState == JINXINGZHONG) {
                    mRecordBtn.setBackgroundResource(R.mipmap.lsjc_kaishi);
                }
            }

            @Override
            public void onStop() {
                SopCastLog.d("jjja", "mRecordBtn onStop");
                // Acts only while recording. The view is stopped before it is released, and
                // ZANTING then blocks any new start through the touch listener.
                if (mTimeState == JINXINGZHONG) {
                    mLFLiveView.stop();
                    isRecording = false;
                    mLFLiveView.release();
                    handler.removeMessages(103);
                    mTimeState = ZANTING;
                    handler.removeMessages(103);

                    // The two _jiade views slide up and down; the end of the upward slide reveals
                    // the real share and save buttons.
                    shareBtnJiade.startAnimation(translateToUpAnimation);
                    saveBtnJiade.startAnimation(translateToDownAnimation);
                }
            }

            @Override
            public void onFinish() {
                SopCastLog.d("jjja", "mRecordBtn onFinish");
                // Unlike onStop, this runs whatever the current state is.
                mLFLiveView.stop();
                isRecording = false;
                mLFLiveView.release();
                handler.removeMessages(103);
                mTimeState = ZANTING;
                handler.removeMessages(103);

                shareBtnJiade.startAnimation(translateToUpAnimation);
                saveBtnJiade.startAnimation(translateToDownAnimation);
            }
        });
        // isOpenMoniTouan is always true in the code shown. Long presses then send the same
        // broadcast a device would, so the counters can be driven by hand.
        if (isOpenMoniTouan) {
            mRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Same action, type and uuid prefix that MyReceiver checks, so it takes the
                    // shot-counting path.
                    Intent intent1 = new Intent("com.bluetooth.le.common");
                    intent1.putExtra("type", "TYPE_GET_DATA");
                    intent1.putExtra("uuid", "07120003");
                    // The random number is only printed; it does not change the data sent.
                    System.out.println("random.nextInt()：" + random.nextInt());
                    // Builds "0001EC", which the receiver counts as a shot and a make.
                    intent1.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0" + "001EC");
                    sendBroadcast(intent1);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            // 投篮
            saveBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent1 = new Intent("com.bluetooth.le.common");
                    intent1.putExtra("type", "TYPE_GET_DATA");
                    intent1.putExtra("uuid", "07120003");
                    System.out.println("random.nextInt()：" + random.nextInt());
                    // Builds "0200EC", which the receiver counts as a shot and a miss, resetting
                    // the current streak.
                    intent1.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0" + "200EC");
                    sendBroadcast(intent1);
                    return true;
                }
            });
        }
        shareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The path joins MyRecorder.VIDEO_PATH with the file name given to MP4Packer2 in
                // initLiveView.
                bundle.putString("videoAddr", MyRecorder.VIDEO_PATH + videoName);
                ActivityUtil.startActivity(LanShenJiaChiActivity.this, ShareVideoActivity.class, bundle);
                // The receiver is unregistered here because this path finishes without going
                // through the close button.
                unregisterReceiver(receiver);
                finish();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only shows a toast; nothing is written here.
                ToastUtil.shortToast(context, "保存成功");
            }
        });
        // Zoom range is 0 to 50, and each progress value goes straight to cameraZoom.
        seekBar.setMax(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SopCastLog.d("long", "progress:" + progress);
                // 调节焦距
                mLFLiveView.cameraZoom(true, progress);
            }
        });


    }


    //头部动画帧
    int donghuaFrame;


    /**
     * Cycles donghuaFrame through 1, 2, 3, 4, 1 and so on; starting from 0 the first call gives 1,
     * and reaching 5 wraps to 1. It then loads the drawable named "ceshi" plus the frame number by
     * name.
     */
    public Bitmap donghuazhen() {
        donghuaFrame++;
        if (donghuaFrame == 5) {
            donghuaFrame = 1;
        }
        int id = getResources().getIdentifier("ceshi" + donghuaFrame, "drawable", getPackageName());
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), id);
        return bmp;
    }

    private void initBottomView() {
        // Inflated without a parent; it is attached to linearLayout in getButtomBitmap each time a
        // bitmap is needed.
        view = getLayoutInflater().inflate(R.layout.lsjc_zimu_view, null);
        // 头像
        faceImageView = (ImageView) view.findViewById(R.id.face);
        // 名字
        nameView = (TextView) view.findViewById(R.id.name);
        // 命中率
        mingzhonglvView = (TextView) view.findViewById(R.id.mingzhonglv);
        // 连中数
        lianzhongshuView = (TextView) view.findViewById(R.id.lianzhongshu);
        // 投蓝数
        toulanshuView = (TextView) view.findViewById(R.id.toulanshu);
        // 命中数
        mingzhongshuView = (TextView) view.findViewById(R.id.mingzhongshu);
        // The four number fields use the SDK typeface; the name and streak badge keep the layout's
        // font.
        mingzhonglvView.setTypeface(SopCastUtils.getTypeface());
        lianzhongshuView.setTypeface(SopCastUtils.getTypeface());
        toulanshuView.setTypeface(SopCastUtils.getTypeface());
        mingzhongshuView.setTypeface(SopCastUtils.getTypeface());
        // 三连中
        sanlianzhongView = (TextView) view.findViewById(R.id.sanlianzhong);

        // Name and avatar URL come from shared preferences. Picasso falls back to R.mipmap.head
        // when loading fails, and the catch keeps an exception thrown by the load call from
        // breaking setup.
        nameView.setText(SharePrefUtil.getStr("nick"));
        LogUtil.d("jjja", "SharePrefUtil.getStr(Constant.HEAD_URL):" + SharePrefUtil.getStr("head_url"));

        try {
            Picasso.with(LanShenJiaChiActivity.this).load(SharePrefUtil.getStr("head_url")).error(R.mipmap.head).into(faceImageView);//url为网络上或本地的图片地址
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the scoreboard text from the counters, then renders the view into its drawing
     * cache. The returned bitmap can be null, which the 101 handler checks.
     */
    public Bitmap getButtomBitmap(String text) {
        float mingzhonglv;
        // Guards the 0 / 0 case, which would give NaN with floats.
        if (toulanshu == 0) {
            mingzhonglv = 0;
            mingzhonglvView.setText("    0");

        } else {
            // The rate is a percentage truncated on display, for example 7 made of 9 gives 77.77…,
            // shown as "77".
            mingzhonglv = jinqiushu / toulanshu * 100;
            mingzhonglvView.setText("" + (int) mingzhonglv);
        }
        // Any zero rate, including 0 made of 5 shots, is shown as the padded "    0" instead of
        // "0".
        if (mingzhonglv == 0) {
            mingzhonglvView.setText("    0");
        }
        LogUtil.d("jjja1", "jinqiushu:" + jinqiushu + "");
        LogUtil.d("jjja1", "toulanshu:" + toulanshu + "");
        LogUtil.d("jjja1", "mingzhonglv:" + mingzhonglv + "");

        lianzhongshuView.setText("" + (int) lianxujinqiushu_max);
        toulanshuView.setText("" + (int) toulanshu);
        mingzhongshuView.setText("" + (int) jinqiushu);
        // Dropping the old cache and re-adding the view to the container makes getDrawingCache
        // build a fresh bitmap from the new text.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        linearLayout.removeAllViews();
        linearLayout.addView(view);
        Bitmap newBitmap = view.getDrawingCache();
        return newBitmap;
    }


    /**
     * Writes the bitmap as PNG to a file named by the current time in milliseconds. A file of that
     * name is deleted first, and write errors are printed and swallowed.
     */
    public void saveBitmap(Bitmap bm) {
        if (bm != null) {
            File f = new File("/sdcard/000/", System.currentTimeMillis() + ".jpg");
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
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
    private void initLiveView() {
        // Turns on SDK logging and initialises the view, which already holds the video
        // configuration set in onWindowFocusChanged.
        SopCastLog.isOpen(true);
        mLFLiveView.init();
        mLFLiveView.setCameraOpenListener(new CameraListener() {
            @Override
            public void onOpenSuccess() {
                Toast.makeText(LanShenJiaChiActivity.this, "摄像头开启成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onOpenFail(int error) {
                Toast.makeText(LanShenJiaChiActivity.this, "摄像头开启失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCameraChange() {
                Toast.makeText(LanShenJiaChiActivity.this, "摄像头切换", Toast.LENGTH_LONG).show();
            }
        });

        // The name is unique per instance through the millisecond timestamp; the share button
        // rebuilds the saved file's path from the same field.
        videoName = "lanbuff_" + System.currentTimeMillis() + ".mp4";
        MP4Packer2 packer = new MP4Packer2(videoName);
        localSender = new LocalSender();
        localSender.setVideoName("testtest");

        // Sender and packer are both set after init() and before any start() from the record
        // button.
        mLFLiveView.setSender(localSender);
        mLFLiveView.setPacker(packer);

        mGestureDetector = new GestureDetector(this, new GestureListener());
        // Returning false passes each touch on to the live view while the detector still sees it.
        mLFLiveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }


    /**
     * 手势监控器
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A left fling needs the finger to move more than 100 px left at more than 200 px/s,
            // for example from x 500 to 350 at -800 px/s. A right fling is the mirror case.
            if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
                Toast.makeText(LanShenJiaChiActivity.this, "Fling Left", Toast.LENGTH_SHORT).show();

            } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) >200) {
                Toast.makeText(LanShenJiaChiActivity.this, "Fling Right", Toast.LENGTH_SHORT).show();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with resume() in onStart, so the camera is paused while the activity is not
        // visible.
        mLFLiveView.pause();
    }

    @Override
    protected void onStart() {
        LogUtil.d("jjja", "onStart");
        super.onStart();
        mLFLiveView.resume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already non-null in any hook that super.onCreate
        // runs; the toasts and dip2px use it.
        context = this;
        super.onCreate(savedInstanceState);
        //动态注册监听
        regReceiver("com.bluetooth.le.common");
    }


    private LocalSender localSender;
    private GrayEffect mGrayEffect;
    private NullEffect mNullEffect;
    private CameraLivingView mLFLiveView;
    private CircleButtonView mRecordBtn;
    private View saveBtn;
    private View shareBtn;
    private VerticalSeekBar seekBar;
    private boolean isRecording;
    private Random random;
    private View saveBtnJiade;
    private View shareBtnJiade;
    private String device_uid;

    @Override
    protected void onDestroy() {
        LogUtil.d("CameraHolder", "lsjc onDestroy");

        super.onDestroy();

    }

    /**
     * Listens for the given action plus pairing requests. The three-argument registerReceiver with
     * RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument form.
     */
    protected void regReceiver(String action) {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction(action);
        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only TYPE_GET_DATA with a uuid starting "07120003" changes the counters, and only
            // while recording.
            if ("TYPE_GET_DATA".equals(intent.getStringExtra("type"))) {
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                if (intent.getStringExtra("uuid").startsWith("07120003")) {
                    if (mTimeState == ZANTING || mTimeState == WEIKAISHI) {
                        return;
                    }
                    // Any data ending in "EC" counts as a shot. Only "0001EC" adds a make, and
                    // only "0200EC" resets the streak. For example 0001EC, 0001EC, 0200EC, 0001EC
                    // gives 4 shots, 3 makes, a streak of 1, a best streak of 2 and a rate of 75.
                    if (data.endsWith("EC")) {
                        toulanshu++;
                    }
                    if (data.equals("0001EC")) {
                        jinqiushu++;
                        lianxujinqiushu++;
                        if (lianxujinqiushu > lianxujinqiushu_max) {
                            lianxujinqiushu_max = lianxujinqiushu;
                        }
                        soundPool.play(touzhong_yinxiao, 1f, 1f, 0, 0, 1);
                    } else if (data.equals("0200EC")) {
                        lianxujinqiushu = 0;
                        soundPool.play(shibai_yinxiao, 1f, 1f, 0, 0, 1);
                    }
                    // Each counted packet queues a scoreboard redraw.
                    handler.sendEmptyMessage(101);
                    // Messages 105 and 106 are posted only when the streak is exactly 3; 106 comes
                    // 2 s after 105.
                    if (lianxujinqiushu == 3) {
                        handler.sendEmptyMessage(105);
                        handler.sendEmptyMessageDelayed(106, 2000);
                    }

                } else if (intent.getStringExtra("uuid").startsWith("00002a19")) {

                } else if (intent.getStringExtra("uuid").startsWith("00002a29")) {

                }

            } else if ("TYPE_CONNECTED_SUCCESS".equals(intent.getStringExtra("type"))) {
                // Keeps the connected device's uuid in device_uid.
                device_uid = intent.getStringExtra("uuid");
            } else if ("TYPE_DISCONNECTED".equals(intent.getStringExtra("type"))) {
                if (mTimeState == JINXINGZHONG) {
                    // the recording stops as the record button stops it
                    mRecordBtn.performClick();
                }
            } else if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {


            }
        }
    }

    MyReceiver receiver;

    /**
     * Created with the thread that builds the activity, so its messages run on the main thread,
     * where views and the live view are touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 101) {

                // Rebuilds the scoreboard bitmap from the current counters and installs it as the
                // watermark, then raises the static isResetTex flags of both renderers.
                Bitmap newBitMap = getButtomBitmap("");

                if (newBitMap != null) {
                    Watermark watermark = new Watermark(newBitMap, newBitMap.getWidth(), newBitMap.getHeight(), 3, 0, 0);
                    mLFLiveView.setWatermark(watermark);
                    RenderScreen.isResetTex = true;
                    RenderSrfTex.isResetTex = true;
                }

            } else if (msg.what == 102) {

            } else if (msg.what == 103) {
                // Clears the time watermark, raises both renderers' isResetTimeTex flags and
                // re-posts itself one second later. This keeps ticking until removeMessages(103)
                // on stop or close.
                mLFLiveView.setWatermark4Time(null);
                RenderScreen.isResetTimeTex=true;
                RenderSrfTex.isResetTimeTex=true;
                handler.sendEmptyMessageDelayed(103, 1000);
                // Counts the ticks since start; the first one arrives with no delay, so timeCount
                // is 1 right after start.
                timeCount++;
            } else if (msg.what == 105) {

            } else if (msg.what == 106) {

            }

        }
    };

    /**
     * Never reset, and read only by the close-button and record-button checks on the minimum
     * recording length.
     */
    private int timeCount;
}
