/*
 * Drives a counting screen fed by a Bluetooth LE service: readings broadcast by BluetoothLeService
 * are tallied into three counters, a percentage on the arc bar and an elapsed-time clock, but only
 * while the session is in the running state. onCreate stores the context and registers MyReceiver,
 * and initView disables the controls, then checks BLE support and asks the service to scan and
 * auto-connect. A later connection broadcast enables the controls. A java.util.Timer fires every
 * second on its own thread and hands off to the main-thread handler, which advances the clock. The
 * start button toggles between running and paused, reset zeroes everything, and the finish button
 * passes the totals to ScoreShareActivity.
 */
package com.valneto.lanbuff.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bluetooth.BluetoothLeService;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.valneto.lanbuff.utils.WaveHelper;
import com.gelitenight.waveview.library.WaveView;
import com.shinelw.library.ColorArcProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GRTL3Activity extends BaseActivity {

    ColorArcProgressBar bar;
    WaveView waveView;
    private WaveHelper mWaveHelper;
    private PowerManager.WakeLock mWakeLock;
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 10;
    MyReceiver receiver;
    private Context context;
    private TextView tvToulanshu;
    private TextView tvMingzhongshu;
    private TextView tvLianzhongshu;
    private TextView textView;
    /**
     * Session state shared by the start toggle, the timer handler and the receiver. Only
     * JINXINGZHONG lets the clock advance and readings be counted. WEIKAISHI (initial or after
     * reset) and ZANTING (paused) freeze both.
     */
    private int mTimeState = WEIKAISHI;
    private static final int WEIKAISHI = 0;
    private static final int ZANTING = 1;
    private static final int JINXINGZHONG = 2;
    private TextView time;
    private ImageView kaishi;
    private ImageView reset;
    private ImageView tingzhi;
    private ImageView statePoint;
    /**
     * Seconds accumulated while running; paused time is never added because the handler only
     * increments it in JINXINGZHONG.
     */
    private int timecount;
    private SoundPool soundPool;
    private int shibai_yinxiao;
    private int touzhong_yinxiao;
    /**
     * Because these are floats, jinqiushu / toulanshu in the receiver divides without integer
     * truncation; they are displayed cast to int.
     */
    private float toulanshu;
    private float jinqiushu;
    /**
     * lianxujinqiushu is the current run of consecutive 0001EC readings and is zeroed by 0200EC.
     * lianxujinqiushu_max keeps the highest run, and it is what the screen and the share bundle
     * show.
     */
    private float lianxujinqiushu;
    private float lianxujinqiushu_max;

    private Random random;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_grtl3);

    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        // A screen-dim wake lock keeps the screen on during the session; it is acquired in
        // onResume and released in onPause, so each acquire is paired with one release.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        bar = (ColorArcProgressBar) findViewById(R.id.bar1);
        waveView = (WaveView) findViewById(R.id.wave);
        bar.setCurrentValues(0);
        tvToulanshu = (TextView) findViewById(R.id.tv_toulanshu);
        tvMingzhongshu = (TextView) findViewById(R.id.tv_mingzhongshu);
        textView = (TextView) findViewById(R.id.textView);
        tvLianzhongshu = (TextView) findViewById(R.id.tv_lianzhongshu);
        time = (TextView) findViewById(R.id.time);
        kaishi = (ImageView) findViewById(R.id.btn_kaishi);
        reset = (ImageView) findViewById(R.id.btn_reset);
        tingzhi = (ImageView) findViewById(R.id.btn_jieshu);
        statePoint = (ImageView) findViewById(R.id.state_point);
        Typeface tf = Typeface.createFromAsset( getAssets(), "font/digifaceregular.ttf" ) ;

        tvLianzhongshu.setTypeface(tf);
        tvMingzhongshu.setTypeface(tf);
        tvToulanshu.setTypeface(tf);
        time.setTypeface(tf);

        // Controls start disabled and stay so until a TYPE_CONNECTED_SUCCESS broadcast arrives or
        // startScan finds an existing connection.
        disableButtons();
        // On a device that fails the check, no scan is started and the buttons stay disabled.
        if (!check()) {
            ToastUtil.shortToast(this, "您的设备不支持BLE蓝牙");
        }else {
            startScan();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("jjjj", "grtl3 onResume");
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
        waveView.setBorder(0,
                mBorderColor);

        waveView.setWaveShiftRatio(0.3f);

        waveView.setWaveShiftRatio(0.3f);
        mWaveHelper = new WaveHelper(waveView);
        mWaveHelper.start();



        random = new Random();
        // TimerTask runs on the Timer's background thread, so it only sends message 1 to handler,
        // which updates the view on the main thread. The first tick comes after 1 s, then every 1
        // s until onDestroy cancels the timer.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run () {
                Message message = new Message();

                message.what = 1;

                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 1000, 1 * 1000);

        // Allows up to 10 simultaneous streams; the ids returned by load are what the receiver
        // passes to play for the 0001EC and 0200EC readings.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);

        shibai_yinxiao = soundPool.load(this,R.raw.shibai,8);
        touzhong_yinxiao = soundPool.load(this,R.raw.touzhong,9);
    }

    @Override
    public void initAction() {

        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // From the initial or paused state the session starts running and the button shows
                // the pause image; from running it pauses again.
                if (mTimeState == WEIKAISHI|| mTimeState == ZANTING) {
                    mTimeState = JINXINGZHONG;
                    kaishi.setImageResource(R.mipmap.grtl_zanting);
                }else {
                    mTimeState = ZANTING;
                    kaishi.setImageResource(R.mipmap.grtl_kaishi);
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GRTL3Activity.this.finish();
                ActivityUtil.startActivity(context, MainActivity.class);
            }
        });
        statePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(context, DeviceListActivity.class);
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroes state and all counters including the highest run. The clock text is
                // written here directly because the handler only writes it while running.
                mTimeState = WEIKAISHI;
                kaishi.setImageResource(R.mipmap.kaishi);

                toulanshu = 0;
                jinqiushu = 0;
                lianxujinqiushu = 0;
                lianxujinqiushu_max =0;
                timecount = 0 ;
                time.setText("00：00：00");
                tvLianzhongshu.setText("0");
                tvMingzhongshu.setText("0");
                tvToulanshu.setText("0");
                bar.setCurrentValues(0);
            }
        });
        tingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirming choice is wired as the negative button. It pauses the session
                // first so the clock and counts stop, and the results are only passed on when
                // Utils.isLogin is true; otherwise the session just stays paused. The
                // "lianxujinqiushu" key carries the highest run, not the current one.
                new AlertDialog.Builder(GRTL3Activity.this)
                        .setTitle("确定完成投篮并分享么？")
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        mTimeState = ZANTING;
                                        if (Utils.isLogin(GRTL3Activity.this)) {
                                            Bundle bundle = new Bundle();
                                            bundle.putFloat("lianxujinqiushu",lianxujinqiushu_max);//设置要传递的参数
                                            bundle.putFloat("toulanshu",toulanshu);
                                            bundle.putFloat("jinqiushu",jinqiushu);
                                            bundle.putString("time", time.getText().toString().trim());
                                            ActivityUtil.startActivity(GRTL3Activity.this, ScoreShareActivity.class,bundle);

                                        }
                                    }

                                })
                        .setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
            }
        });
    }

    /**
     * Restores clickability and the normal images; disableButtons uses the grayed variants whose
     * names end in 2.
     */
    private void enbleButtons() {
        reset.setClickable(true);
        reset.setImageResource(R.mipmap.grtl_chongxinkaishi);
        kaishi.setClickable(true);
        kaishi.setImageResource(R.mipmap.grtl_kaishi);
        tingzhi.setClickable(true);
        tingzhi.setImageResource(R.mipmap.grtl_jieshu);
    }
    private void disableButtons() {
        reset.setClickable(false);
        reset.setImageResource(R.mipmap.grtl_chongxinkaishi2);
        kaishi.setClickable(false);
        kaishi.setImageResource(R.mipmap.grtl_kaishi2);
        tingzhi.setClickable(false);
        tingzhi.setImageResource(R.mipmap.grtl_jieshu2);

    }

    @Override
    public void onBackPressed() {
        onback();
    }

    private void onback() {
        new AlertDialog.Builder(GRTL3Activity.this)
                .setTitle("确定要退出个人投篮么？")
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        })
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
    }
    /**
     * Created during construction on the main thread, so it is bound to the main looper and may
     * touch views.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1:
                    if (mTimeState == JINXINGZHONG){
                        timecount++ ;
                        SimpleDateFormat formatter = new SimpleDateFormat("HH：mm：ss");
                        Date date = new Date();
                        date.setHours(0) ;
                        date.setMinutes(0) ;
                        date.setSeconds(0) ;
                        // Example: with timecount 75, local midnight today plus 75000 ms formats
                        // as 00：01：15; the full-width colons in the pattern are literal text to
                        // SimpleDateFormat.
                        String time = formatter.format(new Date(date.getTime() + timecount * 1000));
                        GRTL3Activity.this.time.setText(time);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is assigned before super.onCreate so it is set before anything that call runs;
        // the click handlers and startScan read it.
        context = GRTL3Activity.this;
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so broadcasts reach the activity for its
        // whole lifetime, including while it is paused.
        regReceiver("com.bluetooth.le.common");

    }
    private Timer timer;

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops the once-a-second messages; stopping BluetoothLeService ends
        // the scan or connection this screen started.
        timer.cancel();
        unregisterReceiver(receiver);
        Intent intent = new Intent(context, BluetoothLeService.class);
        stopService(intent);
        super.onDestroy();
    }
    class MyReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("TYPE_GET_DATA".equals(intent.getStringExtra("type"))) {
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");

                // Only readings whose uuid extra starts with 07120003 change the counters, and
                // only while running. Every reading ending in EC adds to toulanshu. A 0001EC
                // reading also adds to jinqiushu and extends the run, and a 0200EC reading breaks
                // the run.
                if (intent.getStringExtra("uuid").startsWith("07120003")) {
                    if (mTimeState != ZANTING && mTimeState != WEIKAISHI) {
                        if (data.endsWith("EC")) {
                            toulanshu++;
                        }
                        if (data.equals("0001EC")) {
                            jinqiushu++;
                            lianxujinqiushu++;
                            if (lianxujinqiushu>lianxujinqiushu_max) {
                                lianxujinqiushu_max = lianxujinqiushu;
                            }
                            soundPool.play(touzhong_yinxiao, 1, 1, 0, 0, 1);
                        } else if (data.equals("0200EC")) {
                            lianxujinqiushu = 0;
                            soundPool.play(shibai_yinxiao, 1, 1, 0, 0, 1);
                        }

                        tvToulanshu.setText("" + (int) toulanshu);
                        tvMingzhongshu.setText("" + (int) jinqiushu);
                        tvLianzhongshu.setText("" + (int) lianxujinqiushu_max);
                        // Example: readings 0001EC, 0200EC, 0001EC give toulanshu 3, jinqiushu 2,
                        // current run 1, highest run 1, and the bar shows 2 / 3 * 100 ≈ 66.7.
                        float mingzhonglv = (jinqiushu / toulanshu) * 100;
                        bar.setCurrentValues(mingzhonglv);
                    }


                }else if (intent.getStringExtra("uuid").startsWith("00002a19")){//电池电量读取

                }else if (intent.getStringExtra("uuid").startsWith("00002a29")){//厂商名称

                }
            }  else if ("TYPE_CONNECTED_SUCCESS".equals(intent.getStringExtra("type"))) {
                // Connection and disconnection broadcasts switch the controls on and off
                // regardless of session state.
                enbleButtons();
            } else if ("TYPE_DISCONNECTED".equals(intent.getStringExtra("type"))) {
                disableButtons();
            } else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            }
        }
    }

    /**
     * Listens for the service's shared action plus pairing requests. From API 33 the flagged
     * overload is used with RECEIVER_NOT_EXPORTED, so other apps cannot deliver broadcasts to this
     * receiver.
     */
    protected void regReceiver(String action) {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Returns true only on API 18+ with the BLE feature and a Bluetooth adapter. If Bluetooth is
     * off, it launches the enable prompt yet still returns true, so initView calls startScan at
     * once and onActivityResult schedules another attempt.
     */
    private boolean check() {

        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 确保设备支持BLE
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                return flag;
            }
            // 在API18以上的，直接能用getsystemservice获取到BluetoothManager的。
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // 检查设备是否支持蓝牙
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                return flag;
            } else {
                // 确保蓝牙是开的
                if (!mBluetoothAdapter.isEnabled()) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                }
                flag = true;
            }

        }
        return flag;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled enable request shows a toast and returns before calling super. Any other
        // result, for any request code, schedules startScan after 3000 ms.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {

            ToastUtil.shortToast(context,"请确认开启蓝牙");
            return;
        }else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startScan();
                }
            }, 3000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void startScan() {
        // Reads static state on BluetoothLeService. The service is started with scan_auto_connect
        // only when both mScanState and mConnectionState are 0. If mConnectionState is 2, the
        // buttons are enabled directly without starting the service. Any other combination does
        // nothing.
        if (BluetoothLeService.mScanState == 0 && BluetoothLeService.mConnectionState == 0) {

            Intent mServiceIntent = new Intent(context, BluetoothLeService.class);
            mServiceIntent.putExtra("type", "scan_auto_connect");
            startService(mServiceIntent);
        }else if(BluetoothLeService.mConnectionState == 2){
            enbleButtons();
        }
    }
}
