/*
 * Runs a camera recording screen that overlays a live score watermark, driven by broadcasts
 * carrying Bluetooth LE data. The handler is the only code that sets the watermark. Message 102
 * cycles animation frames from donghuazhen until the first 101 message arrives, and from then on
 * each 101 draws a score string through getNewBitMap. mGattUpdateReceiver updates the made and
 * attempt counters, the streak that picks a SoundPool sound, and the battery and device-name
 * views. A long press on the record button feeds the same handler and sound path by hand.
 * initAction relies on the button, live view and sound pool set in initView and initData, so those
 * must run first.
 */
package com.valneto.lanbuff.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bluetooth.BluetoothDataUtils;
import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.entity.Watermark;
import com.garbeto.sopcastsdk.stream.packer.flv.FlvPacker;
import com.garbeto.sopcastsdk.stream.sender.local.LocalSender;
import com.garbeto.sopcastsdk.ui.CameraLivingView;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.garbeto.sopcastsdk.video.effect.GrayEffect;
import com.garbeto.sopcastsdk.video.effect.NullEffect;

public class LanShenJiaChiActivity1 extends BaseActivity {

    private CameraLivingView mLFLiveView;
    private ImageButton mRecordBtn;
    /**
     * Holds whether start was last called on the live view; only the click listener flips it, and
     * the button image follows it.
     */
    private boolean isRecording;
    private GrayEffect mGrayEffect;
    private NullEffect mNullEffect;
    private boolean isGray;
    /**
     * Built in initLiveView and given every touch on the live view.
     */
    private GestureDetector mGestureDetector;
    private TextView jinqiuView;
    private TextView dianliangView;
    private TextView deviceNameView;

    private int jinqiushu;//进球数
    private int toulanshu;//投篮数

    /**
     * Counts makes in a row since the last "0200EC" packet, and long presses also raise it; its
     * value doubles as the SoundPool sound id, capped at 6.
     */
    private int lianxujinqiushu;

    private SoundPool soundPool;//声音池
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * setWatermark and the 50 ms reposting both run on that thread.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==101){
                // the score takes the watermark's place from the animation for good
                handler.removeMessages(102);
                // The score bitmap from getNewBitMap is 100 by 100, so the watermark is passed
                // that same size.
                Watermark watermark = new Watermark(getNewBitMap(msg.obj.toString()), 100, 100, 4, 18, 18);
                mLFLiveView.setWatermark(watermark);
            }else if (msg.what == 102){
                // 102 shows the next animation frame and reposts itself, so once started it
                // repeats every 50 ms until a score arrives.
                Bitmap donghuazhen = donghuazhen();
                // The frame watermark takes the decoded frame's own pixel size rather than a fixed
                // one.
                Watermark watermark = new Watermark(donghuazhen,
                        donghuazhen.getWidth(), donghuazhen.getHeight(), 4, 88, 88);
                mLFLiveView.setWatermark(watermark);
                handler.sendEmptyMessageDelayed(102,50);
            }
        }
    };

    @Override
    public void setContentView() {
        // Effects are created here, together with the layout, so they exist before initView and
        // initData run.
        setContentView(R.layout.activity_lan_shen_jia_chi);
        initEffects();
    }
    @Override
    public void initTitle() {

    }

    private void initEffects(){
        mGrayEffect = new GrayEffect(this);
        mNullEffect = new NullEffect(this);
    }

    @Override
    public void initView() {
        jinqiuView = (TextView) findViewById(R.id.jinqiuView);
        dianliangView = (TextView) findViewById(R.id.dianliangView);
        deviceNameView = (TextView) findViewById(R.id.device_name);

        mLFLiveView = (CameraLivingView) findViewById(R.id.liveView);
        mRecordBtn = (ImageButton) findViewById(R.id.btnRecord);
    }

    @Override
    public void initData() {
        //声音池的创建
        soundPool=new SoundPool(10,AudioManager.STREAM_SYSTEM,5);
        //加载音效，播放时按加载顺序使用id 1~7
        soundPool.load(LanShenJiaChiActivity1.this,R.raw.jinqiu_1,1);
        soundPool.load(LanShenJiaChiActivity1.this,R.raw.jinqiu_2,2);
        soundPool.load(LanShenJiaChiActivity1.this,R.raw.jinqiu_3,3);
        soundPool.load(LanShenJiaChiActivity1.this,R.raw.jinqiu_4,4);
        soundPool.load(LanShenJiaChiActivity1.this,R.raw.jinqiu_5,5);
        soundPool.load(LanShenJiaChiActivity1.this,R.raw.jinqiu_6,6);
        // This sound is played for "0200EC" packets, as id 7.
        soundPool.load(LanShenJiaChiActivity1.this,R.raw.jinqiu_shibai,7);
    }

    @Override
    public void initAction() {

        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between stop and start and swaps the button image to match the
                // new state.
                if(isRecording){
                    //停止录制
                    mRecordBtn.setBackgroundResource(R.mipmap.ic_record_start);
                    mLFLiveView.stop();
                    isRecording = false;
                }else{
                    //开启录制
                    mRecordBtn.setBackgroundResource(R.mipmap.ic_record_stop);
                    mLFLiveView.start();
                    isRecording = true;
                }
            }
        });

        mRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Simulates a shot: the watermark shows attemptCount over 30, so the third press
                // shows "3/30". It leaves jinqiushu, toulanshu and jinqiuView untouched, so the
                // next data packet replaces this text with the real counts.
                attemptCount++;
                Message message = new Message();
                message.what = 101;
                message.obj = attemptCount+"/30";
                handler.sendMessage(message);

                // Streak sounds: the first make plays id 1 and the second plays id 2, up to id 6;
                // the seventh and later makes keep replaying id 6.
                lianxujinqiushu++;
                if (lianxujinqiushu<=6){
                    soundPool.play(lianxujinqiushu,1,1,0,0,1);
                }else{
                    soundPool.play(6,1,1,0,0,1);
                }
                return true;
            }
        });

        initLiveView();

        // Starts the frame loop, which runs until the first 101 message, normally the "0/0" sent
        // when the camera opens.
        handler.sendEmptyMessage(102);
    }

    /**
     * Starts at 0, so the first frame requested is 1.
     */
    int donghuaFrame;
    /**
     * Advances the counter 1, 2, 3, 4 and wraps 5 back to 1, then looks up the drawable "ceshi"
     * plus that number by name at run time; drawables for 1 to 4 must exist for the decode to
     * succeed.
     */
    public Bitmap donghuazhen(){
        donghuaFrame++;
        if (donghuaFrame==5){
            donghuaFrame=1;
        }
        int id = getResources().getIdentifier("ceshi"+donghuaFrame, "drawable", getPackageName());
        Bitmap bmp= BitmapFactory.decodeResource(getResources(), id);
        return bmp;
    }

    /**
     * Raised only by long presses and shown over 30 in the watermark.
     */
    int attemptCount;
    public Bitmap getNewBitMap(String text) {
        // Each call draws on a fresh transparent 100 by 100 canvas, so earlier text never carries
        // over.
        Bitmap newBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Rect rect = new Rect(0, 0, 100, 100);
        Paint rectPaint = new Paint();
        // A new Paint is black by default, so alpha 50 out of 255 gives a faint dark square behind
        // the white text.
        rectPaint.setAlpha(50);
        rectPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, rectPaint);
        Paint mPaint = new Paint();
        mPaint.setTextSize(30);
        mPaint.setColor(Color.WHITE);
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // Centres the text on the point (50, 50). For example, bounds 60 wide and 22 high put the
        // text start at x 20 and the baseline at y 61.
        canvas.drawText(text, 50-bounds.width()/2, bounds.height()/2+50, mPaint);
        return newBitmap;
    }

    /**
     * Only ACTION_DATA_AVAILABLE passes the check below; the other three registered actions are
     * printed and otherwise ignored.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            System.out.println("action = " +  action);
            if (!"com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)
                    && !"com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)
                    && !"com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)
                    && "com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                // The "uuid" extra's prefix selects which characteristic the data belongs to: shot
                // results, battery level or device name.
                if(intent.getStringExtra("uuid").startsWith("07120003")) {
                    System.out.println("进球的数值：" + data);
                    // Any packet ending in "EC" counts as an attempt. For packets "0001EC",
                    // "0001EC", "0200EC", jinqiushu ends at 2 and toulanshu at 3, the sounds
                    // played are ids 1, 2 and 7, and the streak ends at 0.
                    if (data.endsWith("EC")) {
                        toulanshu++;
                    }
                    if (data.equals("0001EC")) {
                        jinqiushu++;

                        lianxujinqiushu++;
                        if (lianxujinqiushu<=6){
                            soundPool.play(lianxujinqiushu,1,1,0,0,1);
                        }else{
                            soundPool.play(6,1,1,0,0,1);
                        }
                    }else if (data.equals("0200EC")){
                        soundPool.play(7,1,1,0,0,1);
                        lianxujinqiushu = 0;
                    }
                    // The text view is set directly, while the watermark goes through message 101
                    // so the handler stops the animation and draws the same made/attempt text.
                    jinqiuView.setText("进球：" + jinqiushu + "/" + toulanshu);

                    Message message = new Message();
                    message.what = 101;
                    message.obj = jinqiushu+"/"+toulanshu;
                    handler.sendMessage(message);

                } else if (intent.getStringExtra("uuid").startsWith("00002a19")){
                    System.out.println("电量的数值：" + data);
                    // The data is parsed as a decimal integer, so "87" shows 87%; a non-numeric
                    // value throws NumberFormatException.
                    dianliangView.setText("电量：" + Integer.parseInt(""+data) + "%");
                } else if(intent.getStringExtra("uuid").startsWith("00002a29")){
                    // The hex string is first decoded to text by BluetoothDataUtils and then
                    // reversed, and the result is shown as the device name.
                    String hexString2String = BluetoothDataUtils.hexStringToString(data);
                    String reverse = BluetoothDataUtils.reverse(hexString2String);
                    deviceNameView.setText(reverse);
                }
            }
        }
    };

    /**
     * Lists all four actions, although the receiver acts only on data-available ones.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From API 33 the receiver is registered as not exported, so broadcasts sent by other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so packets are handled only while the screen is
        // in the foreground; registering twice or unregistering without registering would break
        // this pairing.
        unregisterReceiver(mGattUpdateReceiver);
    }

    private void initLiveView(){
        SopCastLog.isOpen(true);

        // init runs before the listener, packer and sender are attached to the view.
        mLFLiveView.init();
        mLFLiveView.setCameraOpenListener(new CameraListener() {
            @Override
            public void onOpenSuccess() {
                Toast.makeText(LanShenJiaChiActivity1.this,"摄像头开启成功",Toast.LENGTH_LONG).show();

                Message message = new Message();
                message.what = 101;
                // The first score message stops the frame animation and shows "0/0" as soon as the
                // camera is ready.
                message.obj = 0+"/"+0;
                handler.sendMessage(message);
            }

            @Override
            public void onOpenFail(int error) {
                Toast.makeText(LanShenJiaChiActivity1.this,"摄像头开启失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCameraChange() {
                Toast.makeText(LanShenJiaChiActivity1.this,"摄像头切换",Toast.LENGTH_LONG).show();
            }
        });

        // The packer gets audio settings (44100, 16, false) and video settings (360, 640, 24)
        // before it is handed to the view with a LocalSender.
        FlvPacker packer = new FlvPacker();
        //初始化音频编码器
        packer.initAudioParams(44100, 16, false);
        //初始化视频编码器
        packer.initVideoParams(360, 640, 24);
        mLFLiveView.setPacker(packer);
        LocalSender sender = new LocalSender();
        mLFLiveView.setSender(sender);

        mGestureDetector = new GestureDetector(this, new GestureListener());
        mLFLiveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch is not consumed, while the detector still sees every
                // event.
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A left fling needs the finger to end more than 100 px left of where it began and a
            // horizontal speed above 200; for example, x 400 to 250 at -900 px/s counts. Both
            // directions only show a toast.
            if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
                //速度的绝对值大于200
                Toast.makeText(LanShenJiaChiActivity1.this, "Fling Left", Toast.LENGTH_SHORT).show();

            } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
                Toast.makeText(LanShenJiaChiActivity1.this, "Fling Right", Toast.LENGTH_SHORT).show();
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The live view is paused in onStop and resumed in onStart, so the camera is released
        // whenever the screen is hidden.
        mLFLiveView.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLFLiveView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending 102 messages stops the frame loop, so it cannot set a watermark on the
        // view after it is released below.
        handler.removeMessages(102);
        mLFLiveView.stop();
        mLFLiveView.release();
    }

}
