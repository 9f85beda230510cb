/*
 * Runs a timed shooting session screen that counts made and attempted shots. A Timer fires every
 * second and posts message 1 to handler, which advances and shows the elapsed time only while
 * mTimeState is JINXINGZHONG. Shot results arrive as broadcasts on the action registered in
 * onCreate, and MyReceiver updates the made/attempted text and plays a sound, also only in
 * JINXINGZHONG. The layout opens with two placeholder buttons that slide apart on the first start
 * tap and are then swapped for the real start/pause and confirm buttons. onDestroy cancels the
 * timer and unregisters the receiver that onCreate created.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GRTLActivity extends BaseActivity {
    private TextView back;

    private TextView tvTime;//时间
    private TextView tvToulanshuju;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_grtl);
    }

    @Override
    public void initTitle() {

    }

    /**
     * Views ending in Jiade are placeholders used only for the opening slide; ivTimeStart and
     * ivTimeQueding take their place once the slide ends.
     */
    private RelativeLayout contentGrtl;
    private ImageView ivShexiang;
    private ImageView ivTimeStart;
    private ImageView ivTimeQueding;
    private ImageView ivTimeStartJiade;
    private ImageView ivTimeQuedingJiade;

    @Override
    public void initView() {
        contentGrtl = (RelativeLayout) findViewById(R.id.content_grtl);
        back = (TextView) findViewById(R.id.back);
        ivShexiang = (ImageView) findViewById(R.id.iv_shexiang);
        tvToulanshuju = (TextView) findViewById(R.id.tv_toulanshuju);
        tvTime = (TextView) findViewById(R.id.tv_time);

        ivTimeStart = (ImageView) findViewById(R.id.iv_time_start);
        ivTimeQueding = (ImageView) findViewById(R.id.iv_time_queding);
        ivTimeStartJiade = (ImageView) findViewById(R.id.iv_time_start_jiade);
        ivTimeQuedingJiade = (ImageView) findViewById(R.id.iv_time_queding_jiade);
    }


    /**
     * View positions exist only after layout, so the slide distance is measured when the window
     * gains focus; the animations are rebuilt each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ivTimeStart.getX();// 对于某个view可以这样获取这个值
            int left = ivTimeStartJiade.getLeft();
            int left1 = tvTime.getLeft();
            // Gap between the left edges of the placeholder start button and the time text; with
            // 300 and 60 it is 240, so the start placeholder slides 240 px left and the confirm
            // placeholder 240 px right.
            int changdu = left - left1;

            translateToLeftAnimation = new TranslateAnimation(0, -changdu, 0, 0);
            translateToLeftAnimation.setDuration(800);

            translateToRightAnimation = new TranslateAnimation(0, changdu, 0, 0);
            translateToRightAnimation.setDuration(800);

            // Only the left slide has a listener, so the swap to the real buttons happens when
            // that 800 ms slide ends.
            translateToLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivTimeQuedingJiade.setVisibility(View.GONE);
                    ivTimeStartJiade.setVisibility(View.GONE);
                    ivTimeStart.setVisibility(View.VISIBLE);
                    ivTimeQueding.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private TranslateAnimation translateToLeftAnimation;
    private TranslateAnimation translateToRightAnimation;

    private Random random;

    //接收TimerTask每秒发送的消息，计时进行中时刷新时间显示
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks outside JINXINGZHONG are dropped, so a pause freezes timecount and resuming
            // continues from the same value.
            switch (msg.what) {
                case 1:
                    if (mTimeState == JINXINGZHONG) {
                        timecount++;
                        // Builds a Date at midnight today, adds timecount seconds and formats it;
                        // timecount 75 gives 00:01:15, and 86400 wraps back to 00:00:00 since HH
                        // runs 0 to 23.
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        Date date = new Date();
                        date.setHours(0);
                        date.setMinutes(0);
                        date.setSeconds(0);
                        String timeStr = formatter.format(new Date(date.getTime() + timecount * 1000));
                        tvTime.setText(timeStr);
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private SoundPool soundPool;
    private int shibai_yinxiao;
    private int touzhong_yinxiao;
    /**
     * Starts in WEIKAISHI; the placeholder start tap sets JINXINGZHONG and ivTimeStart then
     * toggles between JINXINGZHONG and ZANTING, so WEIKAISHI is never set again.
     */
    private int mTimeState = WEIKAISHI;
    private static final int WEIKAISHI = 0;
    private static final int ZANTING = 1;
    private static final int JINXINGZHONG = 2;
    private int timecount;//时间
    /**
     * toulanshu counts every accepted result and jinqiushu only the made ones; neither is reset
     * during the activity.
     */
    private int toulanshu;
    private int jinqiushu;

    @Override
    public void initData() {
        random = new Random();
        Typeface mFaceOpenSans = Typeface.createFromAsset(getAssets(), "font/digifaceregular.ttf");
        tvToulanshuju.setTypeface(mFaceOpenSans);

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First tick after one second, then every second on the Timer's own thread; the message
        // goes through handler so tvTime is changed on the main thread.
        timer.schedule(task, 1000, 1000);

        // Up to 10 streams can play at once on the system stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);
        soundPool.load(this, R.raw.jinqiu_1, 1);
        soundPool.load(this, R.raw.jinqiu_2, 2);
        soundPool.load(this, R.raw.jinqiu_3, 3);
        soundPool.load(this, R.raw.jinqiu_4, 4);
        soundPool.load(this, R.raw.jinqiu_5, 5);
        soundPool.load(this, R.raw.jinqiu_6, 6);
        soundPool.load(this, R.raw.jinqiu_shibai, 7);
        shibai_yinxiao = soundPool.load(this, R.raw.shibai, 8);//失败声音
        touzhong_yinxiao = soundPool.load(this, R.raw.touzhong, 9);//投中声音
    }

    @Override
    public void initAction() {
        ivTimeStartJiade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts before the session starts; once the state is JINXINGZHONG further taps
                // do nothing.
                if (mTimeState == WEIKAISHI) {
                    ivTimeStartJiade.setAnimation(translateToLeftAnimation);
                    ivTimeStartJiade.startAnimation(translateToLeftAnimation);

                    // The confirm placeholder is shown so it can slide right while the start
                    // placeholder slides left; the real start button gets the pause icon now so it
                    // matches the running state when revealed.
                    ivTimeQuedingJiade.setVisibility(View.VISIBLE);
                    ivTimeQuedingJiade.startAnimation(translateToRightAnimation);


                    ivTimeStart.setImageResource(R.mipmap.grtl_paus);
                    mTimeState = JINXINGZHONG;
                }
            }
        });
        ivTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("jjjj:mTimeState:" + mTimeState);
                // A tap in WEIKAISHI or ZANTING starts or resumes with the pause icon; a tap while
                // running pauses with the start icon, which stops both the clock and shot
                // counting.
                if (mTimeState == ZANTING || mTimeState == WEIKAISHI) {
                    ivTimeStart.setImageResource(R.mipmap.grtl_paus);
                    mTimeState = JINXINGZHONG;
                } else if (mTimeState == JINXINGZHONG) {
                    System.out.println("jjjj:暂停");
                    ivTimeStart.setImageResource(R.mipmap.grtl_start);
                    mTimeState = ZANTING;
                }
            }
        });
        ivTimeStart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, so holding the button does not also fire
                // the start/pause click.
                return true;

            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onback();
            }
        });
        ivTimeQueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.shortToast(GRTLActivity.this, "跳转到发布");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy unregisters receiver, so it relies on this call having set the field.
        regReceiver("com.bluetooth.le.common");
    }

    private Timer timer;

    @Override
    protected void onDestroy() {
        // Stops further ticks so the TimerTask posts nothing more to handler.
        timer.cancel();
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class MyReceiver extends BroadcastReceiver {
        //在此方法中接受广播，要做的事情

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // Only TYPE_GET_DATA broadcasts are handled, and only uuids starting with 07120003
            // change the score; the other prefixes are matched but ignored.
            if ("TYPE_GET_DATA".equals(type)) {
                String stringExtra = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                String uuid = intent.getStringExtra("uuid");
                //投篮数据
                if (uuid.startsWith("07120003")) {
                    // Since the state has three values this admits only JINXINGZHONG. Any payload
                    // ending in EC is an attempt, 0001EC also counts as made, and 0200EC plays the
                    // other sound; 3 made of 5 shows 3/5.
                    if (mTimeState != ZANTING && mTimeState != WEIKAISHI) {
                        if (stringExtra.endsWith("EC")) {
                            toulanshu++;
                        }
                        if (stringExtra.equals("0001EC")) {//投中
                            jinqiushu++;
                            soundPool.play(9, 1, 1, 0, 0, 1);
                        } else if (stringExtra.equals("0200EC")) {//没有投中
                            soundPool.play(8, 1, 1, 0, 0, 1);
                        }
                        tvToulanshuju.setText(jinqiushu + "/" + toulanshu);
                    }

                } else if (uuid.startsWith("00002a19")) {
                } else if (uuid.startsWith("00002a29")) {
                }
            }
        }
    }

    MyReceiver receiver;

    //接收广播
    protected void regReceiver(String action) {
        receiver = new MyReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        //添加接收广播的类型
        myIntentFilter.addAction(action);
        //注册“receiver”广播接收者
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 a receiver for non-system broadcasts must declare its export flag;
            // RECEIVER_NOT_EXPORTED accepts only broadcasts sent from this app.
            registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, myIntentFilter);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the back view instead of closing at
        // once.
        onback();
    }

    private void onback() {
        // The negative button finishes the activity, which leads to onDestroy; the positive button
        // only dismisses the dialog and the session goes on.
        new AlertDialog.Builder(GRTLActivity.this).setTitle("确定要退出个人投篮么？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }
}
