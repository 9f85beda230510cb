/*
 * Runs a personal shooting session. It takes shot data from broadcasts and counts shots, hits and
 * the longest hit streak, then shows the hit rate on an arc bar. A timer posts a message every
 * second to a handler on the activity's thread, and the handler moves the elapsed-time text
 * forward only while running. The start, pause and reset buttons move mTimeState between not
 * started, paused and running, and both the receiver and the handler read that shared state.
 * Finishing asks for confirmation, then passes the totals to ScoreShareActivity in a Bundle.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.WaveHelper;
import com.gelitenight.waveview.library.WaveView;
import com.shinelw.library.ColorArcProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GRTL2Activity extends BaseActivity {

    private PowerManager.WakeLock mWakeLock;
    private int mBorderWidth = 10;
    private int mBorderColor = Color.parseColor("#44FFFFFF");

    // 计时状态
    private static final int WEIKAISHI = 0;
    private static final int ZANTING = 1;
    private static final int JINXINGZHONG = 2;
    /**
     * Starts as not started; the receiver counts data and the handler counts seconds only in
     * JINXINGZHONG.
     */
    private int mTimeState = WEIKAISHI;

    private WaveHelper mWaveHelper;

    ColorArcProgressBar bar;
    TextView textView;

    WaveView waveView;

    private TextView tvToulanshu;
    private TextView tvMingzhongshu;
    private TextView tvLianzhongshu;
    private ImageView jieshu;
    private ImageView reset;
    private ImageView zanting;
    private TextView time;


    // 声音
    private SoundPool soundPool;
    private int shibai_yinxiao;
    private int touzhong_yinxiao;

    /**
     * The counters are floats so the hit-rate division gives a fraction; they are cast to int only
     * for display.
     */
    private float toulanshu;
    private float jinqiushu;
    private float lianxujinqiushu;
    private float lianxujinqiushu_max;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_grtl2);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A dim-screen wake lock keeps the screen on during a session; it is acquired in onResume
        // and released in onPause, so it is held only while the activity is in front.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        bar = (ColorArcProgressBar) findViewById(R.id.bar1);
        waveView = (WaveView) findViewById(R.id.wave);

        bar.setCurrentValues(0);
        tvToulanshu = (TextView) findViewById(R.id.tv_toulanshu);
        tvMingzhongshu = (TextView) findViewById(R.id.tv_mingzhongshu);
        textView = (TextView) findViewById(R.id.textView);
        tvLianzhongshu = (TextView) findViewById(R.id.tv_lianzhongshu);
        time = (TextView) findViewById(R.id.time);
        jieshu = (ImageView) findViewById(R.id.btn_kaishi);
        reset = (ImageView) findViewById(R.id.btn_reset);
        zanting = (ImageView) findViewById(R.id.btn_jieshu);
    }


    @Override
    public void onResume() {
        super.onResume();
        mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWakeLock.release();
    }

    @Override
    public void initData() {

        waveView.setWaveColor(
                Color.parseColor("#28FFBD1A"),
                Color.parseColor("#3cEE9F1B"));
        mBorderColor = Color.parseColor("#EE9F1B");
        waveView.setBorder(0, mBorderColor);

        waveView.setWaveShiftRatio(0.3f);
        waveView.setWaveShiftRatio(0.3f);

        mWaveHelper = new WaveHelper(waveView);
        mWaveHelper.start();

        random = new Random();


        // The timer thread must not touch views, so each tick only sends what=1 to the handler.
        // The first tick comes after one second, then one follows every second.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                //execute the task

                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

            }
        };
        timer.schedule(task, 1000, 1000);

        // The ids returned by load are kept in fields and played later by the receiver on a hit or
        // a miss.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);
        shibai_yinxiao = soundPool.load(this, R.raw.shibai, 8);
        touzhong_yinxiao = soundPool.load(this, R.raw.touzhong, 9);
    }

    /**
     * Used only by the long-press simulation below.
     */
    private Random random;

    @Override
    public void initAction() {
        // The first tap on this button switches from not started to running and swaps the icon.
        // Any later tap, while running or paused, opens the finish dialog instead.
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jieshu.setImageResource(R.mipmap.jieshu);
                //开始计时// 已经点击开始
                if (mTimeState == WEIKAISHI) {
                    mTimeState = JINXINGZHONG;
                } else {// 跳转到成绩上传页面
                    new AlertDialog.Builder(GRTL2Activity.this)
                            .setTitle("确定完成投篮并分享么？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.shortToast(GRTL2Activity.this, "跳转到发布");
                                    Bundle bundle = new Bundle();
                                    // The key lianxujinqiushu carries the best streak, not the
                                    // current one.
                                    bundle.putFloat("lianxujinqiushu", lianxujinqiushu_max);
                                    bundle.putFloat("toulanshu", toulanshu);
                                    bundle.putFloat("jinqiushu", jinqiushu);
                                    // The elapsed time is passed as the displayed text, for
                                    // example 00：01：15, not as a number of seconds.
                                    bundle.putString("time", time.getText().toString().trim());
                                    ActivityUtil.startActivity(GRTL2Activity.this, ScoreShareActivity.class, bundle);
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create().show();

                }


            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onback();
            }
        });
        // Returns to not started and zeroes every counter and timecount, so after the next start
        // the first running tick shows 00：00：01 again.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeState = WEIKAISHI;
                jieshu.setImageResource(R.mipmap.kaishi);
                toulanshu = 0;
                jinqiushu = 0;
                lianxujinqiushu = 0;
                lianxujinqiushu_max = 0;
                timecount = 0;
                time.setText("00：00：00");
                tvLianzhongshu.setText("0");
                tvMingzhongshu.setText("0");
                tvToulanshu.setText("0");
                bar.setCurrentValues(0);
            }
        });
        // Toggles between running and paused, and is ignored before the start. The timer keeps
        // firing while paused, but the handler skips counting, so the shown time freezes.
        zanting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimeState == WEIKAISHI) {
                    return;
                } else if (mTimeState == ZANTING) {
                    mTimeState = JINXINGZHONG;
                } else {
                    mTimeState = ZANTING;
                }
            }
        });
        // Sends a broadcast with the same action, type and uuid that the receiver expects, so the
        // counting path can be driven without the device. An even nextInt(10) sends the hit string
        // and an odd one sends the miss string. Returning true consumes the long press, so the
        // pause toggle does not also fire.
        zanting.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //模拟投中的广播
                Intent intent1 = new Intent("com.bluetooth.le.common");
                intent1.putExtra("type", "TYPE_GET_DATA");
                intent1.putExtra("uuid", "07120003");
                System.out.println("random.nextInt()：" + random.nextInt());
                // 随机发送投中或未投中的数据
                if (random.nextInt(10) % 2 == 0)
                    intent1.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0001EC");
                else {
                    intent1.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0200EC");
                }
                sendBroadcast(intent1);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        onback();
    }

    /**
     * Both the on-screen back control and the system back key come here; only the button labelled
     * 确定 finishes the activity.
     */
    private void onback() {

        new AlertDialog.Builder(this)
                .setTitle("确定要退出个人投篮么？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GRTL2Activity.this.finish();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
    }


    //////////////////////////////////////////////广播通信，接收GATT数据/////////////////////////////////////////////
    private int timecount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so it stays registered
        // even while the activity is in the background. The state check inside it still drops data
        // when not running.
        regReceiver("com.bluetooth.le.common");
    }

    private Timer timer;

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from being posted to the handler once the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    protected void regReceiver(String action) {
        // 注册广播
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // From API 33 on, the flag marks the receiver as not exported, which is also how the app's
        // own simulated broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    MyReceiver receiver;

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");

            // Only TYPE_GET_DATA intents are handled. A uuid starting with 07120003 carries shot
            // data, and the two other prefixes have empty branches.
            if ("TYPE_GET_DATA".equals(type)) {
                String strDate = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");


                if (intent.getStringExtra("uuid").startsWith("07120003")) {
                    // Returning here, before any counter changes, means shots made while paused or
                    // before the start are not recorded at all.
                    if (mTimeState == ZANTING || mTimeState == WEIKAISHI) {
                        return;
                    }
                    //投篮数
                    if (strDate.endsWith("EC"))
                        toulanshu++;
                    //投中
                    if (strDate.equals("0001EC")) {
                        //连投
                        jinqiushu++;
                        // The current streak grows on each hit and is set back to zero by a miss;
                        // the best streak is only ever raised.
                        lianxujinqiushu++;
                        //判断最大值
                        if (lianxujinqiushu > lianxujinqiushu_max) {
                            lianxujinqiushu_max = lianxujinqiushu;
                        }
                        //声音
                        soundPool.play(touzhong_yinxiao, 1, 1, 0, 0, 1);

                    } else if (strDate.equals("0200EC")) {//没投中
                        //连投
                        lianxujinqiushu = 0;
                        //声音
                        soundPool.play(shibai_yinxiao, 1, 1, 0, 0, 1);
                    }
                    // 投篮数
                    tvToulanshu.setText((int) toulanshu + "");
                    // 进球数
                    tvMingzhongshu.setText((int) jinqiushu + "");
                    // 最大连续进球
                    tvLianzhongshu.setText((int) lianxujinqiushu_max + "");

                    // The hit rate is a percentage; with 3 hits in 4 shots it is 3/4*100 = 75.
                    final float v = (jinqiushu / toulanshu) * 100;
                    bar.setCurrentValues(v);
                } else if (intent.getStringExtra("uuid").startsWith("00002a19")) {//电量

                } else if (intent.getStringExtra("uuid").startsWith("00002a29")) {//版本

                }
            }
        }
    }

    /**
     * The Handler is created when the activity's fields are initialised, so its messages run on
     * that thread and can update views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mTimeState == JINXINGZHONG) {
                        // timecount is the number of seconds spent running; reset is the only
                        // place that sets it back to zero.
                        timecount = timecount + 1;
                        //定义为时间格式，便于转换
                        SimpleDateFormat formatter = new SimpleDateFormat("HH：mm：ss");
                        //新建date，便于转换
                        Date date = new Date();
                        // Zeroing the time fields gives local midnight of today, so adding
                        // timecount seconds gives a time of day equal to the elapsed time.
                        date.setHours(0);//初始值时，小时数改为零
                        date.setMinutes(0);//同上，为零
                        date.setSeconds(0);//同上
                        // Seconds are added to today's local midnight and shown as HH：mm：ss, so 75
                        // ticks shows 00：01：15 and the display wraps to 00：00：00 after 86400
                        // ticks.
                        String d = formatter.format(new Date(date.getTime() + timecount * 1000));//这个就是算出从零开始，累计多少秒。字符串表示，直接显示。
                        time.setText(d);
                    }
                    break;
            }
            // Passing the message on to the base class keeps the default handling after the tick
            // is processed.
            super.handleMessage(msg);
        }

    };

}
