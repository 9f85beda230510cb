/*
 * Runs a timed basketball shooting session driven by Bluetooth data broadcasts. A
 * BroadcastReceiver on the action "com.bluetooth.le.common" counts attempts, makes and the longest
 * run of makes, then updates the counters and the arc progress bar and plays a sound. A state
 * field moves between not started, running and paused through the start, end and reset buttons,
 * and both the receiver and the one-second clock count only while it is running. A Timer posts a
 * message each second to a main-thread Handler that advances the elapsed time display. Connection
 * and disconnection broadcasts enable or disable the buttons, ending a session uploads the totals
 * over HTTP and opens the score share screen, and an EventBus "reset" event returns the screen to
 * the not-started state.
 */
package com.valneto.lanbuff.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.DeviceListActivity;
import com.valneto.lanbuff.activity.LanShenJiaChiActivity;
import com.valneto.lanbuff.activity.LanShenJiaChiActivityForJianQie;
import com.valneto.lanbuff.activity.MainActivity;
import com.valneto.lanbuff.activity.ScoreShareActivity;
import com.valneto.lanbuff.activity.VideoAddMusicActivity;
import com.valneto.lanbuff.bluetooth.BluetoothLeService;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.MessageEvent;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.Utils;
import com.valneto.lanbuff.utils.WaveHelper;
import com.gelitenight.waveview.library.WaveView;
import com.shinelw.library.ColorArcProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its inflated root in mView, so when the view is recreated the same widgets, listeners and
 * counters are reused instead of being built again.
 */
public class GRTL3Fragment extends Fragment {

    /**
     * Request code for the system enable-Bluetooth dialog started by check(); onActivityResult
     * does not branch on it.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private Activity activity;
    /**
     * Screen-dim wake lock held from onResume to onPause so the display stays on during a session.
     */
    private PowerManager.WakeLock mWakeLock;//电源管理

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Created and registered on the hosting activity in onCreate, and unregistered from that
     * activity in onDestroy.
     */
    MyReceiver receiver;
    private Timer timer;
    private ImageView kaishi;
    private ImageView reset;
    private ImageView tingzhi;
    private View mView;
    /**
     * Attempt and make counts are floats so the hit rate divides without casts; they are shown and
     * uploaded as ints.
     */
    private float toulanshu;
    private float jinqiushu;
    private Context context;
    /**
     * Session states kept in mTimeState; only JINXINGZHONG lets the receiver count shots and the
     * clock advance.
     */
    public static final int WEIKAISHI = 0;//未开始
    public static final int ZANTING = 1;//暂停
    public static final int JINXINGZHONG = 2;//进行中
    private TimerTask task;
    private WaveHelper mWaveHelper;
    private int mBorderWidth = 10;
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    /**
     * Elapsed running seconds, raised by one per timer tick only while running and zeroed by
     * reset().
     */
    private int timecount;
    private int shibai_yinxiao;
    private int touzhong_yinxiao;
    private SoundPool soundPool;
    /**
     * Used only by the long-press on the end button to pick between a hit and a miss payload.
     */
    private Random random;
    private TextView textView;
    private View jianqieView, paisheView;
    /**
     * Set from the uuid extra of a connection-success broadcast; upLoadGodData returns early while
     * it is empty.
     */
    private String device_uid;
    private ColorArcProgressBar bar;
    private TextView tvToulanshu;
    private TextView tvMingzhongshu;
    private TextView tvLianzhongshu;
    private TextView time;
    private ImageView statePoint;
    private LinearLayout shezhiLayout;
    private EditText p1Ed, p2Ed, p3Ed, p4Ed, p5Ed;
    private Button quedingBtn, quxiaoBtn;
    private ImageView reset_jiade;
    private ImageView jieshu_jiade;

    /**
     * Built in onViewCreated after a delay; the start button plays them on reset_jiade and
     * jieshu_jiade.
     */
    private TranslateAnimation translateToLeftAnimation;
    private TranslateAnimation translateToRightAnimation;
    private WaveView waveView;

    private int mTimeState = WEIKAISHI;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtil.d("jjjj", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d("jjjj", "onCreateView");
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        //防锁屏
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // A new lock is created on every view creation; onResume acquires and onPause releases it,
        // which keeps each acquire paired with one release.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        // The root is inflated and wired only once; later calls return the cached view. initView
        // must run first because initAction and initData use the views it looks up.
        if (mView == null) {
            View view = LayoutInflater.from(getActivity()).inflate(setLayoutId(), container, false);
            initView(view, savedInstanceState);
            initAction();
            initData();
            mView = view;
        }
        return mView;
    }

    private int setLayoutId() {
        return R.layout.fragment_grtl3;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("jjjj", "grtl3 onResume   ");
        mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWakeLock.release();
    }

    protected void initView(View view, Bundle savedInstanceState) {
        bar = view.findViewById(R.id.bar1);
        waveView = view.findViewById(R.id.wave);

        paisheView = view.findViewById(R.id.paishe);//拍摄
        jianqieView = view.findViewById(R.id.demo_iv);//剪切
        // A long-press on the bar simulates a device. It broadcasts a connection success with uuid
        // 00001, which the receiver uses to enable the buttons. It also arms a long-press on the
        // end button that broadcasts one shot result per press.
        bar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tingzhi.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent intent2 = new Intent("com.bluetooth.le.common");
                        intent2.putExtra("type", "TYPE_GET_DATA");
                        intent2.putExtra("uuid", "07120003");
                        System.out.println("random.nextInt()：" + random.nextInt());
                        // nextInt(10) is even about half the time, which sends the hit payload;
                        // otherwise it sends the miss payload. The receiver drops both unless the
                        // session is running.
                        if (random.nextInt(10) % 2 == 0) {

                            intent2.putExtra("com.example.bluetooth.le.EXTRA_DATA",
                                    "0001EC");
                        }else {
                            intent2.putExtra("com.example.bluetooth.le.EXTRA_DATA",
                                    "0200EC");
                        }
                        getActivity().sendBroadcast(intent2);
                        return true;
                    }
                });
                Intent intent = new Intent("com.bluetooth.le.common");
                intent.putExtra("type", "TYPE_CONNECTED_SUCCESS");
                intent.putExtra("uuid", "00001");
                context.sendBroadcast(intent);
                return true;
            }
        });

        bar.setCurrentValues(0);
        tvToulanshu = view.findViewById(R.id.tv_toulanshu);
        tvMingzhongshu = view.findViewById(R.id.tv_mingzhongshu);

        textView = view.findViewById(R.id.textView);
        tvLianzhongshu = view.findViewById(R.id.tv_lianzhongshu);
        time = view.findViewById(R.id.time);

        kaishi = view.findViewById(R.id.btn_kaishi);
        reset = view.findViewById(R.id.btn_reset);

        tingzhi = view.findViewById(R.id.btn_jieshu);
        statePoint = view.findViewById(R.id.state_point);
        reset_jiade = (ImageView) view.findViewById(R.id.btn_reset_jiade);
        jieshu_jiade = (ImageView) view.findViewById(R.id.btn_jieshu_jiade);


        // Loads a font from assets and applies it to the three counters and the clock.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font/digifaceregular.ttf");
        tvLianzhongshu.setTypeface(tf);
        tvMingzhongshu.setTypeface(tf);
        tvToulanshu.setTypeface(tf);
        time.setTypeface(tf);
        shezhiLayout = (LinearLayout) view.findViewById(R.id.shezhi_layout);
        p1Ed = (EditText) view.findViewById(R.id.p1_ed);
        p2Ed = (EditText) view.findViewById(R.id.p2_ed);
        p3Ed = (EditText) view.findViewById(R.id.p3_ed);
        p4Ed = (EditText) view.findViewById(R.id.p4_ed);
        p5Ed = (EditText) view.findViewById(R.id.p5_ed);
        quedingBtn = (Button) view.findViewById(R.id.canshu_queding);
        quxiaoBtn = (Button) view.findViewById(R.id.canshu_quxiao);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delayed 300 ms so layout has run and getLeft returns real positions; computed earlier,
        // dx would come from views that are not laid out.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                float fromX = reset.getX();
                LogUtil.d("jjjj", "fromX：" + fromX);

                // Horizontal offset from reset_jiade to reset. With lefts of 120 for reset and 320
                // for reset_jiade, dx is -200, so the first animation slides reset_jiade 200 px
                // left and the second slides jieshu_jiade 200 px right.
                int dx = reset.getLeft() - reset_jiade.getLeft();
                //平移到重置按钮位置
                translateToLeftAnimation = new TranslateAnimation(0, dx, 0, 0);
                translateToLeftAnimation.setDuration(800);
                //反向平移
                translateToRightAnimation = new TranslateAnimation(0, -dx, 0, 0);
                translateToRightAnimation.setDuration(800);

                translateToLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the slide ends, the two moving images are hidden and the real reset
                        // and end buttons are shown in their place. Only the first animation has
                        // this listener; both share the 800 ms duration, so they finish together.
                        reset_jiade.setVisibility(View.GONE);
                        jieshu_jiade.setVisibility(View.GONE);
                        reset.setVisibility(View.VISIBLE);
                        tingzhi.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, 300);

    }

    public void initData() {
        this.activity = getActivity();
        waveView.setWaveColor(
                Color.parseColor("#28FFBD1A"),
                Color.parseColor("#3cEE9F1B"));
        mBorderColor = Color.parseColor("#EE9F1B");

        waveView.setBorder(0, mBorderColor);
        waveView.setWaveShiftRatio(0.30f);
        waveView.setWaveShiftRatio(0.30f);
        // Drives the wave view's animation; it is started once because initData runs only on the
        // first inflation.
        mWaveHelper = new WaveHelper(waveView);
        mWaveHelper.start();
        random = new Random();
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts message 1 to the
        // main-thread handler, which is the code that touches views.
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // First tick after 1 s, then one every 1 s until onDestroy cancels the timer.
        timer.schedule(task, 1000, 1000);//1s 后 1s

        // Up to 10 streams play at once; load returns the ids that the receiver passes to play for
        // hits and misses.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
        shibai_yinxiao = soundPool.load(getActivity(), R.raw.shibai, 8);
        touzhong_yinxiao = soundPool.load(getActivity(), R.raw.touzhong, 9);
    }

    public void initAction() {
        LogUtil.d("jjjj", "initAction");
        // Opens the cutting screen only when Utils.isLogin passes. The view is set invisible right
        // after, and invisible views take no clicks until it is shown again.
        jianqieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isLogin(getActivity())) {
                    ActivityUtil.startActivity(context, LanShenJiaChiActivityForJianQie.class);
                }
            }
        });
        jianqieView.setVisibility(View.INVISIBLE);
        paisheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isLogin(getActivity())) {
                    ActivityUtil.startActivity(context, LanShenJiaChiActivity.class);
                }
            }
        });

        // A long-press opens VideoAddMusicActivity with the fixed path aaa.mp4 at the root of
        // external storage.
        paisheView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("videopath", Environment.getExternalStorageDirectory() + "/aaa.mp4");
                ActivityUtil.startActivity(context, VideoAddMusicActivity.class, bundle);
                return true;

            }
        });


        // The start button cycles the state. From not started, it plays both slide animations,
        // hides the tabs and starts the session. From paused, it resumes. While running, it
        // pauses. The icon becomes grtl_zanting while running and grtl_kaishi when paused.
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimeState == WEIKAISHI) {//点击开始后按钮逐渐移动

                    reset_jiade.startAnimation(translateToLeftAnimation);
                    jieshu_jiade.startAnimation(translateToRightAnimation);


                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).yincangTab();
                    }
                    mTimeState = JINXINGZHONG;
                    kaishi.setImageResource(R.mipmap.grtl_zanting);
                } else if (mTimeState == ZANTING) {
                    mTimeState = JINXINGZHONG;
                    kaishi.setImageResource(R.mipmap.grtl_zanting);
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).yincangTab();
                    }

                } else {
                    mTimeState = ZANTING;
                    kaishi.setImageResource(R.mipmap.grtl_kaishi);
                }
            }
        });

        statePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(context, DeviceListActivity.class);
            }
        });

        // A long-press shows the parameter panel. OK joins the five fields with no separator and
        // broadcasts the result with type writep; for example, fields 1, 2, 3, 4 and 5 send 12345.
        // Both listeners are attached again on every long-press.
        statePoint.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                shezhiLayout.setVisibility(View.VISIBLE);
                quedingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shezhiLayout.setVisibility(View.GONE);
                        Intent intent_canshu = new Intent("com.bluetooth.le.common");
                        intent_canshu.putExtra("type", "writep");
                        intent_canshu.putExtra("value", p1Ed.getText().toString() + p2Ed.getText().toString() + p3Ed.getText().toString() + p4Ed.getText().toString() + p5Ed.getText().toString());

                        context.sendBroadcast(intent_canshu);
                    }
                });
                quxiaoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shezhiLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        // The end button pauses rather than resets and shows the tabs. If the user is logged in,
        // it uploads the totals and opens ScoreShareActivity with the counts, the best streak, the
        // device uid and the clock text. The counters stay until a reset.
        tingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeState = ZANTING;
                kaishi.setImageResource(R.mipmap.grtl_kaishi);
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).xianshiTab();
                }
                if (Utils.isLogin(getActivity())) {
                    upLoadGodData();
                    Bundle bundle = new Bundle();
                    bundle.putFloat("lianxujinqiushu", lianxujinqiushu_max);
                    bundle.putFloat("toulanshu", toulanshu);
                    bundle.putFloat("jinqiushu", jinqiushu);
                    bundle.putString("uuid", device_uid);
                    bundle.putString("time", time.getText().toString().trim());
                    ActivityUtil.startActivityForResult(getActivity(), ScoreShareActivity.class, bundle, REQUEST_CODE);
                }
            }
        });

        // Start and reset begin disabled until a connection-success broadcast calls enbleButtons.
        disableButtons();
    }

    public static final int REQUEST_CODE = 2;

    private float lianxujinqiushu;
    private float lianxujinqiushu_max;

    /**
     * Posts the session totals as form parameters. It does nothing until a device uid has been
     * received.
     */
    private void upLoadGodData() {
        if (TextUtils.isEmpty(device_uid)) {
            return;
        }
        OkHttpUtils
                .post()
                .url("https://api.hoops-app.example/basket/uploadGod")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("godUuid", device_uid)
                .addParams("hitRate", (0 == toulanshu) ? "0" : (jinqiushu / toulanshu) + "")
                .addParams("goal", (int) jinqiushu + "")
                .addParams("straightGoal", (int) lianxujinqiushu_max + "")
                .addParams("shoot", (int) toulanshu + "")
                .addParams("timeCost", time.getText().toString().trim().replace("：", ":"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status "1" stores data.godId in preferences under god_id.
                            // Malformed JSON is printed as a stack trace, and request errors are
                            // ignored.
                            String status = jsonObject.getString("status");
                            if ("1".equals(status)) {
                                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                String godId = dataJsonObject.getString("godId");
                                LogUtil.d("JML", "godid = " + godId);
                                SharePrefUtil.setStr("god_id", godId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Makes start, reset and end clickable and switches them to their normal images.
     */
    private void enbleButtons() {
        reset.setClickable(true);
        reset.setImageResource(R.mipmap.grtl_chongxinkaishi);
        kaishi.setClickable(true);
        kaishi.setImageResource(R.mipmap.grtl_kaishi);
        tingzhi.setClickable(true);
        tingzhi.setImageResource(R.mipmap.grtl_jieshu);
    }

    /**
     * Greys out reset and start. The end button stays usable only while no attempt is counted:
     * toulanshu 0 leaves it enabled, and any counted attempt disables it.
     */
    private void disableButtons() {
        LogUtil.d("jjjj", "disableButtons");
        reset.setClickable(false);
        reset.setImageResource(R.mipmap.grtl_chongxinkaishi2);
        kaishi.setClickable(false);
        kaishi.setImageResource(R.mipmap.grtl_kaishi2);
        if (toulanshu == 0) {
            tingzhi.setClickable(true);
            tingzhi.setImageResource(R.mipmap.grtl_jieshu);
        } else {
            tingzhi.setClickable(false);
            tingzhi.setImageResource(R.mipmap.grtl_jieshu2);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // context is set to the hosting activity before super.onCreate, and the listeners and
        // broadcasts use it.
        context = getActivity();
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so the receiver keeps counting across
        // view recreation until onDestroy.
        regReceiver("com.bluetooth.le.common");//注册广播
    }

    @Override
    public void onDestroy() {
        // Cancels the clock timer, unregisters the receiver and stops BluetoothLeService, in that
        // order, before the fragment is destroyed.
        timer.cancel();
        getActivity().unregisterReceiver(receiver);
        Intent intent = new Intent(context, BluetoothLeService.class);
        getActivity().stopService(intent);
        super.onDestroy();
    }

    protected void regReceiver(String action) {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Returns true when BLE is supported and an adapter exists, and asks the user to enable
     * Bluetooth if it is off. In the two failure cases it shows a toast and returns false; below
     * API 18 it returns false with no toast.
     */
    private boolean check() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // 判断SDK版本是不是4.3或以上.
            if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(getActivity(), R.string.ble_not_supported,
                        Toast.LENGTH_SHORT).show();

            } // 判断设备是否支持BLE.
            else {
                final BluetoothManager bluetoothManager = (BluetoothManager) getActivity()
                        .getSystemService(Context.BLUETOOTH_SERVICE);//创建一个用于连接远程设备的蓝牙适配器
                mBluetoothAdapter = bluetoothManager.getAdapter();
                // 检查设备上是否支持蓝牙
                if (mBluetoothAdapter == null) {
                    Toast.makeText(getActivity(),
                            R.string.error_bluetooth_not_supported,
                            Toast.LENGTH_SHORT).show();

                } else {
                    // 为了确保设备上蓝牙能使用,如果当前蓝牙设备没启用,弹出对话框向用户要求授予权限来启用
                    if ((!mBluetoothAdapter.isEnabled()) && (!mBluetoothAdapter.isEnabled())) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the service in scan_auto_connect mode only when the service's static scan and
     * connection states are both 0. A connection state of 2 only enables the buttons, and any
     * other combination does nothing.
     */
    private void startScan() {

        if (BluetoothLeService.mScanState == 0 && BluetoothLeService.mConnectionState == 0) {
            Intent intent = new Intent(context, BluetoothLeService.class);
            intent.putExtra("type", "scan_auto_connect");
            getActivity().startService(intent);
        } else if (BluetoothLeService.mConnectionState == 2) {
            enbleButtons();
        }

    }


    @Override
    public void onDestroyView() {
        // A running session is paused when the view goes away, which stops both the clock and shot
        // counting.
        if (mTimeState == JINXINGZHONG) {
            mTimeState = ZANTING;//直接退
        }

        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Zeroes every counter, the clock and the bar, and leaves the state paused, so the next start
     * tap resumes without replaying the slide animations.
     */
    public void reset() {
        mTimeState = ZANTING;
        kaishi.setImageResource(R.mipmap.kaishi);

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


    /**
     * Dispatches on the type extra: shot data, connection success, disconnection, or a pairing
     * request that is left unhandled.
     */
    class MyReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TYPE_GET_DATA".equals(intent.getStringExtra("type"))) {
                final String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                // Shot results arrive with a uuid starting 07120003 and are dropped unless the
                // session is running.
                if (intent.getStringExtra("uuid").startsWith("07120003")) {
                    if (mTimeState == ZANTING || mTimeState == WEIKAISHI)//暂停状态和未开始状态不统计
                        return;

                    // Any payload ending in EC counts as an attempt. 0001EC also counts a make and
                    // extends the streak, 0200EC breaks it, and other EC payloads count only as
                    // attempts. For example, hit, hit, miss, hit gives 4 attempts, 3 makes, a
                    // current streak of 1 and a best of 2.
                    if (data.endsWith("EC")) {
                        toulanshu++;
                    }
                    if (data.equals("0001EC")) {
                        jinqiushu++;
                        lianxujinqiushu++;
                        if (lianxujinqiushu > lianxujinqiushu_max) {
                            lianxujinqiushu_max = lianxujinqiushu;
                        }
                        soundPool.play(touzhong_yinxiao, 1, 1, 0, 0, 1);
                    } else {
                        if (data.equals("0200EC")) {
                            lianxujinqiushu = 0;
                            soundPool.play(shibai_yinxiao, 1, 1, 0, 0, 1);
                        }
                    }

                    tvToulanshu.setText((int) toulanshu + "");
                    tvMingzhongshu.setText((int) jinqiushu + "");
                    tvLianzhongshu.setText((int) lianxujinqiushu_max + "");

                    // Percentage for the arc bar; 3 makes of 4 attempts gives 75.0.
                    float mingzhonglv = jinqiushu / toulanshu * 100;
                    bar.setCurrentValues(mingzhonglv);

                } else if (intent.getStringExtra("uuid").startsWith("00002a19")) {//电量
                    return;
                } else if (intent.getStringExtra("uuid").startsWith("00002a29")) {//设备信息
                    return;
                }
            } else if ("TYPE_CONNECTED_SUCCESS".equals(intent.getStringExtra("type"))) {//接收连接成功消息
                // Saves the sender's uuid as the device id used by the upload, then unlocks the
                // buttons.
                device_uid = intent.getStringExtra("uuid");
                enbleButtons();

            } else if ("TYPE_DISCONNECTED".equals(intent.getStringExtra("type"))) {//失去连接
                // On disconnect, a running session is paused, the buttons are greyed out and the
                // tabs are shown again.
                if (mTimeState == JINXINGZHONG) {//直接退

                    mTimeState = ZANTING;
                }

                disableButtons();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).xianshiTab();
                }
            } else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            }
        }
    }

    /**
     * Runs on the main thread. reset() leaves the state paused, so the state is then set to not
     * started so that the next start tap plays the animations again. Reset and end are hidden, and
     * the buttons are enabled only if the service's connection state is 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String type = event.getType();
        if (type.equals("reset")) {
            reset();//停止后清零

            mTimeState = WEIKAISHI;
            reset.setVisibility(View.INVISIBLE);
            tingzhi.setVisibility(View.INVISIBLE);

            if (BluetoothLeService.mConnectionState == 2) {
                enbleButtons();
            } else {
                disableButtons();
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and the
     * timer's messages are handled there.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mTimeState == JINXINGZHONG) {
                        timecount++;
                        // Takes today's local midnight, adds timecount seconds and formats the
                        // result with full-width colons; for example, 3725 seconds gives 01：02：05.
                        // Past 24 hours, HH wraps back to 00.
                        SimpleDateFormat formatter = new SimpleDateFormat("HH：mm：ss");

                        Date date = new Date();
                        date.setHours(0);
                        date.setMinutes(0);
                        date.setSeconds(0);

                        String hms = formatter.format(new Date(date.getTime() + timecount * 1000));//将时间转化为18:58：03格式

                        time.setText(hms);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
