/*
 * Runs a fixed-spot shooting session: it counts shots, hits and the longest run of hits from shot
 * broadcasts, times the session, and hands the results on when the user ends it. A receiver
 * registered in onCreate listens on the "com.bluetooth.le.common" action for shot data and for
 * connect and disconnect notices, and enables or disables the buttons to match. The start, end and
 * reset buttons move mTimeState between not started, paused and running, and only the running
 * state counts shots or advances the clock. A one-second Timer posts to a Handler to update the
 * clock. Ending the session uploads the numbers, opens the play and share screens, posts an
 * EventBus result event and finishes the host activity.
 */
package com.valneto.lanbuff.fragment;

import android.app.Activity;
import android.app.Fragment;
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.DeviceListActivity;
import com.valneto.lanbuff.activity.LanShenJiaChiActivity;
import com.valneto.lanbuff.activity.MainActivity;
import com.valneto.lanbuff.activity.PlayFor5DActivity;
import com.valneto.lanbuff.activity.PlayFor9DActivity;
import com.valneto.lanbuff.activity.PlayOneActivity;
import com.valneto.lanbuff.activity.ScoreShareActivity;
import com.valneto.lanbuff.bean.BisaiResult6DBean;
import com.valneto.lanbuff.bean.BisaiResult7DBean;
import com.valneto.lanbuff.bean.TouLanJieGuoEventMessage;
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
import java.util.ArrayList;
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
 * 定点投篮
 */
public class GRTLForDingdianToulanFragment extends Fragment {
    private static final int REQUEST_ENABLE_BT = 1;
    private WaveView waveView;
    private WaveHelper mWaveHelper;
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 10;
    private ColorArcProgressBar bar;
    private TextView tvToulanshu, tvMingzhongshu, textView, tvLianzhongshu;
    /**
     * The counters are floats so that jinqiushu / toulanshu gives a fractional rate with no cast;
     * every display, bundle value and upload casts them back to int.
     */
    private float toulanshu;//投篮数
    private float jinqiushu;//进球数
    private float lianxujinqiushu;//连续进球
    private float lianxujinqiushu_max;//最大连续进球数
    private Random random;
    private ImageView kaishi, tingzhi, reset, statePoint;
    private View paisheView;
    /**
     * The three session states: WEIKAISHI before the first start, ZANTING after a pause, end,
     * reset or shot limit, and JINXINGZHONG while shots and seconds are counted.
     */
    public static final int WEIKAISHI = 0;
    public static final int ZANTING = 1;
    public static final int JINXINGZHONG = 2;
    private int mTimeState = WEIKAISHI;
    private Timer timer;
    private TextView time;
    private Context context;
    private TimerTask task;
    /**
     * Elapsed running seconds; the Handler raises it by one per tick only in the running state,
     * and reset() puts it back to 0.
     */
    private int timecount;
    private BluetoothAdapter mBluetoothAdapter;
    private SoundPool soundPool;// 声明一个SoundPool
    private int shibai_yinxiao;// 定义一个整型用load（）；来设置suondID
    private int touzhong_yinxiao;
    private Activity activity;//父activity
    private View mView;
    private TranslateAnimation translateToLeftAnimation;
    private TranslateAnimation translateToRightAnimation;
    private ImageView reset_jiade, jieshu_jiade;
    public static final int REQUEST_CODE = 2;
    private int ruleId;
    /**
     * Set from the uuid extra of a TYPE_CONNECTED_SUCCESS broadcast; while it is null or empty,
     * upLoadGodData sends nothing.
     */
    private String device_uid;
    /**
     * Outcome of each counted shot in arrival order, true for a hit and false for a miss; it goes
     * to the play and share screens and into the posted result event.
     */
    private ArrayList<Boolean> toulanJieGuo = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtil.d("jjjj","onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d("jjjj","onCreateView");
        // Each registration is matched by the unregister in onDestroyView; EventBus rejects
        // registering the same subscriber twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        // The inflated view is kept in mView, so initView, initAction and initData run only once
        // per fragment instance, and a later onCreateView returns the same view with its counters
        // and listeners unchanged.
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
        LogUtil.d("jjjj","grtl3 onResume   ");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Binds the widgets and applies the digital font to the counters and clock; the long press on
     * the arc bar installs extra long-press handlers on the end and start buttons.
     */
    protected void initView(View view, Bundle savedInstanceState) {
        bar = (ColorArcProgressBar) view.findViewById(R.id.bar1);
        waveView = (WaveView) view.findViewById(R.id.wave);
        paisheView = view.findViewById(R.id.paishe);
        // A long press on the bar makes the end and start buttons send, on their own long press,
        // the same TYPE_GET_DATA broadcast the receiver handles, and then broadcasts a connection
        // notice. The receiver counts those shots like any others.
        bar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                tingzhi.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent intent = new Intent("com.bluetooth.le.common");
                        intent.putExtra("type", "TYPE_GET_DATA");
                        intent.putExtra("uuid", "07120003");
                        System.out.println("random.nextInt()：" + random.nextInt());
                        // nextInt(10) is 0 to 9 and five of those values are even, so about half
                        // of these generated shots carry the hit payload "0001EC" and the rest the
                        // miss payload "0200EC".
                        if (random.nextInt(10) % 2 == 0) {
                            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0001EC");
                        } else {
                            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0200EC");
                        }
                        getActivity().sendBroadcast(intent);
                        return true;
                    }
                });
                kaishi.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent intent = new Intent("com.bluetooth.le.common");
                        intent.putExtra("type", "TYPE_GET_DATA");
                        intent.putExtra("uuid", "07120003");
                        System.out.println("random.nextInt()：" + random.nextInt());
                        intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0200EC");
                        getActivity().sendBroadcast(intent);
                        return true;
                    }
                });
                // The receiver takes this as a connection: it stores "00001" as device_uid and
                // enables the buttons.
                Intent intent = new Intent("com.bluetooth.le.common");
                intent.putExtra("type", "TYPE_CONNECTED_SUCCESS");
                intent.putExtra("uuid", "00001");
                context.sendBroadcast(intent);
                return true;
            }
        });
        bar.setCurrentValues(0);
        tvToulanshu = (TextView) view.findViewById(R.id.tv_toulanshu);
        tvMingzhongshu = (TextView) view.findViewById(R.id.tv_mingzhongshu);
        textView = (TextView) view.findViewById(R.id.textView);
        tvLianzhongshu = (TextView) view.findViewById(R.id.tv_lianzhongshu);
        time = (TextView) view.findViewById(R.id.time);
        kaishi = (ImageView) view.findViewById(R.id.btn_kaishi);
        reset = (ImageView) view.findViewById(R.id.btn_reset);
        tingzhi = (ImageView) view.findViewById(R.id.btn_jieshu);
        statePoint = (ImageView) view.findViewById(R.id.state_point);
        reset_jiade = (ImageView) view.findViewById(R.id.btn_reset_jiade);
        jieshu_jiade = (ImageView) view.findViewById(R.id.btn_jieshu_jiade);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font/digifaceregular.ttf");
        tvLianzhongshu.setTypeface(tf);
        tvMingzhongshu.setTypeface(tf);
        tvToulanshu.setTypeface(tf);
        time.setTypeface(tf);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs 300 ms later so the buttons have been laid out; getLeft() returns 0 before layout,
        // which would make dx 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                float fromX = reset.getX();
                LogUtil.d("jjjj","fromX："+fromX);
                // dx is the horizontal gap between the real reset button and its placeholder.
                // Example: reset at left 400 and reset_jiade at left 100 gives dx 300, so
                // reset_jiade slides 300 px right and jieshu_jiade slides 300 px left.
                int dx =  reset.getLeft()- reset_jiade.getLeft();
                translateToLeftAnimation = new TranslateAnimation(0, dx, 0, 0);
                translateToLeftAnimation.setDuration(800);
                translateToRightAnimation = new TranslateAnimation(0, -dx, 0, 0);
                translateToRightAnimation.setDuration(800);
                // Only the left animation has a listener; when it ends, both placeholders are
                // hidden and the real reset and end buttons are shown in their place.
                translateToLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        reset_jiade.setVisibility(View.GONE);
                        jieshu_jiade.setVisibility(View.GONE);
                        reset.setVisibility(View.VISIBLE);
                        tingzhi.setVisibility(View.VISIBLE);
                    }
                });
            }
        },300);
    }
    /**
     * Sets up the wave, the session clock, the two sounds and ruleId. The Timer starts here
     * whether or not a session is running; ticks change the clock only in the running state.
     */
    public void initData() {
        activity = getActivity();
        waveView.setWaveColor(Color.parseColor("#28FFBD1A"), Color.parseColor("#3cEE9F1B"));
        mBorderColor = Color.parseColor("#EE9F1B");
        waveView.setBorder(0, mBorderColor);
        waveView.setWaveShiftRatio(0.3f);
        waveView.setWaveShiftRatio(0.3f);
        mWaveHelper = new WaveHelper(waveView);
        mWaveHelper.start();
        random = new Random();
        timer = new Timer();
        // The task runs on the Timer's own thread, so it only sends message 1 to the handler,
        // which touches the views on its own thread.
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 1000, 1000);
        // Up to ten sounds can play at once; the load ids are kept so the receiver can play the
        // hit and miss sounds by id.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
        LogUtil.d("jjja", "SoundPool");
        shibai_yinxiao = soundPool.load(getActivity(), R.raw.shibai, 8);
        touzhong_yinxiao = soundPool.load(getActivity(), R.raw.touzhong, 9);
        // ruleId comes from the host activity's intent and defaults to 0. With 0 there is no shot
        // limit, no play screen is opened and no result bean is attached to the event.
        ruleId = getActivity().getIntent().getIntExtra("ruleId", 0);
    }

    /**
     * Wires the buttons; the final test sets the initial button state from
     * BluetoothLeService.mConnectionState, with 2 enabling them, the same value startScan checks.
     */
    public void initAction() {
        LogUtil.d("jjjj","initAction");
        paisheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isLogin(getActivity())) {
                    ActivityUtil.startActivity(context, LanShenJiaChiActivity.class);
                }
            }
        });
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start works as a toggle. From not started it plays the slide-in animations,
                // hides the host tabs and starts running. From paused it resumes. From running it
                // pauses, and the clock and shot counting stop until it is pressed again.
                if (mTimeState == WEIKAISHI) {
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
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        // End always pauses and shows the tabs again; the upload, screen changes, event and finish
        // happen only for a logged-in user.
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
                    //跳转到分享界面。传递参数！
                    Bundle bundle = new Bundle();
                    bundle.putFloat("lianxujinqiushu", lianxujinqiushu_max);
                    bundle.putFloat("toulanshu", toulanshu);
                    bundle.putFloat("jinqiushu", jinqiushu);
                    bundle.putString("uuid",  device_uid);
                    bundle.putString("time", time.getText().toString().trim());
                    bundle.putString("uname", getActivity().getIntent().getStringExtra("uname"));
                    bundle.putSerializable("jieguo",toulanJieGuo);
                    // ruleId 1, 4 and 5 each open a different play screen; the share screen below
                    // is opened for every ruleId.
                    if (ruleId == 1) {
                        ActivityUtil.startActivityForResult(getActivity(), PlayOneActivity.class, bundle, REQUEST_CODE);
                    } else if (ruleId == 4) {
                        ActivityUtil.startActivityForResult(getActivity(), PlayFor9DActivity.class, bundle, REQUEST_CODE);
                    } else if (ruleId == 5) {
                        ActivityUtil.startActivityForResult(getActivity(), PlayFor5DActivity.class, bundle, REQUEST_CODE);
                    }
                    bundle.putString("from","dingdian_toulan");
                    bundle.putString("uid", getActivity().getIntent().getStringExtra("uid"));
                    ActivityUtil.startActivityForResult(getActivity(), ScoreShareActivity.class, bundle, REQUEST_CODE);
                    TouLanJieGuoEventMessage messageEvent =  new TouLanJieGuoEventMessage();
                    messageEvent.setRenyuanId(getActivity().getIntent().getIntExtra("renyuanId",0));
                    messageEvent.setJieguo(toulanJieGuo);
                    LogUtil.d("jjja","ruleId:"+ruleId);
                    // The result bean is built from the same counters shown on screen; ruleId 2
                    // gets a different bean with only the person id, and any other ruleId posts
                    // the event without a bean.
                    if (ruleId == 1 || ruleId == 4 || ruleId == 5) {
                        BisaiResult6DBean resultBean = new BisaiResult6DBean();
                        resultBean.setId( messageEvent.getRenyuanId());
                        resultBean.setLianzhongshu((int)lianxujinqiushu_max);
                        resultBean.setMingzhongshu((int)jinqiushu);
                        resultBean.setToulanshu((int)toulanshu);
                        // The rate is a whole percent rounded down: 7 hits in 18 shots gives
                        // 38.88, cast to 38, so "38%". With no shots, 0/0 is NaN in float, which
                        // the int cast turns into 0, so it reads "0%".
                        resultBean.setMingzhonglv((int)(jinqiushu/toulanshu*100)+"%");
                        resultBean.setYongshi(getTimeStringmm_ss());
                        messageEvent.setResultBean(resultBean);
                    }else  if (ruleId == 2){
                        BisaiResult7DBean resultBean = new BisaiResult7DBean();
                        resultBean.setId( messageEvent.getRenyuanId());
                        messageEvent.setResultBean(resultBean);
                    }
                    EventBus.getDefault().post(messageEvent);

                    // Finishing the host activity ends this fragment's lifecycle too, which
                    // cancels the timer and unregisters the receiver in onDestroy.
                    getActivity().finish();
                }
            }
        });

        if (BluetoothLeService.mConnectionState != 2) {
            disableButtons();
        } else {
            enbleButtons();
        }
    }

    /**
     * Sends the session totals for the connected device as form fields; it is skipped when
     * device_uid is null or empty.
     */
    private void upLoadGodData() {
        if (!TextUtils.isEmpty(device_uid)) {
            // hitRate is a plain fraction, not a percent (7 of 18 sends "0.3888889"), and it is
            // sent as "0" when there were no shots. timeCost turns the clock's full-width colons
            // into ASCII ones, for example "00:01:15".
            OkHttpUtils
                    .post()
                    .url("https://api.basketball-app.example/basket/uploadGod")

                    .addParams("userId", SharePrefUtil.getStr("userId"))
                    .addParams("version", Utils.getVersionName())
                    .addParams("phone", SharePrefUtil.getStr("phone"))
                    .addParams("device", Utils.getDeviceId())

                    .addParams("godUuid", device_uid)
                    .addParams("hitRate", 0 == toulanshu ? "0" : String.valueOf(jinqiushu / toulanshu))
                    .addParams("goal", String.valueOf((int) jinqiushu))
                    .addParams("straightGoal", String.valueOf((int) lianxujinqiushu_max))
                    .addParams("shoot", String.valueOf((int) toulanshu))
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
                                String status = jsonObject.getString("status");
                                // Only a status of "1" stores data.godId under "god_id". A failed
                                // request, another status or unparsable JSON leaves the stored
                                // value as it was.
                                if ("1".equals(status)) {
                                    String godId = jsonObject.getJSONObject("data").getString("godId");
                                    LogUtil.d("JML", "godid = " + godId);
                                    SharePrefUtil.setStr("god_id", godId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * Makes the reset, start and end buttons clickable with their normal images; called on a
     * connection broadcast and from initAction and startScan when the state is 2.
     */
    private void enbleButtons()

    {
        reset.setClickable(true);
        reset.setImageResource(R.mipmap.grtl_chongxinkaishi);

        kaishi.setClickable(true);
        kaishi.setImageResource(R.mipmap.grtl_kaishi);

        tingzhi.setClickable(true);
        tingzhi.setImageResource(R.mipmap.grtl_jieshu);
    }

    /**
     * Greys out reset and start on disconnect or when there is no connection.
     */
    private void disableButtons()

    {
        LogUtil.d ("jjjj","disableButtons");
        reset.setClickable(false);
        reset.setImageResource(R.mipmap.grtl_chongxinkaishi2);

        kaishi.setClickable(false);
        kaishi.setImageResource(R.mipmap.grtl_kaishi2);

        // The end button stays usable when no shot has been counted, and is disabled once at least
        // one shot exists.
        if (toulanshu == 0) {
            tingzhi.setClickable(true);
            tingzhi.setImageResource(R.mipmap.grtl_jieshu);
        } else {
            tingzhi.setClickable(false);
            tingzhi.setImageResource(R.mipmap.grtl_jieshu2);
        }
    }

    /**
     * Inner receiver, so it reads and writes the fragment's counters, state and views directly.
     */
    class MyReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TYPE_GET_DATA".equals(intent.getStringExtra("type"))) {

                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                // Shot payloads arrive on uuids starting with "07120003"; the battery and
                // manufacturer uuid branches below do nothing.
                if (intent.getStringExtra("uuid").startsWith("07120003")) {  // 投篮数据：0001EC 为进球，0200EC 为未进

                    // Shots arriving while paused or not started are dropped without changing any
                    // counter or toulanJieGuo.
                    if (!(mTimeState == ZANTING || mTimeState == WEIKAISHI)) {

                        // Any payload ending in "EC" counts as a shot, but only the two exact
                        // payloads below change hits, the streak, the sound and toulanJieGuo.
                        if (data.endsWith("EC")) {
                            toulanshu++;
                        }
                        // Example: hit, hit, miss, hit gives 4 shots and 3 hits, a current streak
                        // of 1 and a best streak of 2, so the bar shows 75.
                        if (data.equals("0001EC")) {
                            jinqiushu++;
                            lianxujinqiushu++;
                            if (lianxujinqiushu > lianxujinqiushu_max) {
                                lianxujinqiushu_max = lianxujinqiushu;
                            }
                            soundPool.play(touzhong_yinxiao, 1, 1, 0, 0, 1);
                            toulanJieGuo.add(true);
                        } else if (data.equals("0200EC")) {
                            // A miss resets only the current streak; lianxujinqiushu_max keeps the
                            // best run so far.
                            lianxujinqiushu = 0;
                            soundPool.play(shibai_yinxiao, 1, 1, 0, 0, 1);
                           toulanJieGuo.add(false);
                        }
                        tvToulanshu.setText(((int) toulanshu) + "");
                        tvMingzhongshu.setText(((int) jinqiushu) + "");
                        tvLianzhongshu.setText(((int) lianxujinqiushu_max) + "");
                        // The bar shows the rate as a float percent, for example 2 hits in 3 shots
                        // gives 66.67.
                        float mingzhonglv = (jinqiushu / toulanshu) * 100;
                        bar.setCurrentValues(mingzhonglv);
                        //如果达到设定的投篮数。就结束
                        if (ruleId == 1) {
                            // Reaching the rule's shot count (18, 27 or 15) pauses the session,
                            // and further shots are ignored until start is pressed again. The test
                            // is for exact equality and runs after every counted shot.
                            if (toulanshu == 18) {
                                mTimeState = ZANTING;
                                kaishi.setImageResource(R.mipmap.grtl_kaishi);
                            }
                        } else if (ruleId == 4) {
                            if (toulanshu == 27) {
                                mTimeState = ZANTING;
                                kaishi.setImageResource(R.mipmap.grtl_kaishi);
                            }
                        } else if (ruleId == 5) {
                            if (toulanshu == 15) {
                                mTimeState = ZANTING;
                                kaishi.setImageResource(R.mipmap.grtl_kaishi);
                            }
                        }
                    }
                } else if (intent.getStringExtra("uuid").startsWith("00002a19")) {
                } else if (intent.getStringExtra("uuid").startsWith("00002a29")) {
                }
            } else if ("TYPE_CONNECTED_SUCCESS".equals(intent.getStringExtra("type"))) {
                // The uuid sent with the connection notice becomes the device id used by the
                // upload and passed to the share screen.
                device_uid = intent.getStringExtra("uuid");
                enbleButtons();
            } else if ("TYPE_DISCONNECTED".equals(intent.getStringExtra("type"))) {
                // A disconnect pauses a running session but keeps the counts, so after
                // reconnecting, start resumes from the same totals.
                if (mTimeState == JINXINGZHONG) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Created in regReceiver and unregistered in onDestroy, so it stays registered for the
     * fragment's whole life, not just while the view exists.
     */
    MyReceiver receiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is read before super.onCreate and used by listeners set up later, such as the
        // share and device list launches.
        context = getActivity();
        super.onCreate(savedInstanceState);
        regReceiver("com.bluetooth.le.common");
    }

    /**
     * The filter also takes the Bluetooth pairing request action, which onReceive matches in its
     * last branch and ignores.
     */
    protected void regReceiver(String action) {

        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // API 33 and above takes the explicit flag, so the receiver only gets broadcasts from
        // inside the app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Returns false when the API level is below 18, BLE is missing or there is no adapter, each
     * showing a toast except the API case. It returns true right away when Bluetooth is on, and
     * otherwise asks the user to turn it on and still returns true.
     */
    private boolean check() {

        // Use this check to determine whether BLE is supported on the device.
        // Then
        // you can selectively disable BLE-related features.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            } else {

                BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();

                // Checks if Bluetooth is supported on the device.
                if (mBluetoothAdapter == null) {
                    Toast.makeText(getActivity(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                } else {
                    if (!(!mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isEnabled())) {
                        return true;
                    }

                    // If BT is not on, request that it be enabled.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    return true;
                }
            }
        }

        return false;
    }

    // 空闲且未连接时启动自动扫描连接，已连接则启用按键
    private void startScan() {
        // When a scan or connection is already under way and the connection state is not 2,
        // nothing happens.
        if (BluetoothLeService.mScanState == 0 && BluetoothLeService.mConnectionState == 0) {
            Intent intent = new Intent(context, BluetoothLeService.class);
            intent.putExtra("type", "scan_auto_connect");
            getActivity().startService(intent);
        } else if (BluetoothLeService.mConnectionState == 2) {
            enbleButtons();
        }
    }

    /**
     * Only message 1 is handled. Each tick in the running state adds a second and redraws the
     * clock. Paused and not started leave both unchanged.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mTimeState == JINXINGZHONG) {
                        timecount++;
                        SimpleDateFormat formatter = new SimpleDateFormat("HH：mm：ss");
                        Date date = new Date();
                        date.setHours(0);
                        date.setMinutes(0);
                        date.setSeconds(0);
                        // The clock is local midnight today plus timecount seconds, formatted
                        // HH：mm：ss with full-width colons. Example: timecount 75 shows "00：01：15".
                        // Past 24 hours the HH part wraps to 00.
                        Date date1 = new Date(date.getTime() + timecount * 1000);
                        String format = formatter.format(date1);
                        time.setText(format);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Same midnight-plus-seconds method as the clock, but the hour field is dropped: 3725 seconds
     * gives "02：05", so any full hours are lost.
     */
    private String getTimeStringmm_ss() {
        SimpleDateFormat formatter = new SimpleDateFormat("mm：ss");
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        Date date1 = new Date(date.getTime() + timecount * 1000);
        String format = formatter.format(date1);
        return  format;
    }
    @Override
    public void onDestroy() {
        // Stops the one-second ticks and unregisters the receiver registered in onCreate; both
        // live for the fragment, not the view.
        timer.cancel();
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A running session is paused when the view is torn down, so a view recreated from mView
        // shows a paused state instead of a running one.
        if (mTimeState == JINXINGZHONG) {
            mTimeState = ZANTING;
        }

        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Clears all counters, the outcome list, the clock and the displays, but leaves the state
     * paused rather than not started.
     */
    public void reset() {
        mTimeState = ZANTING;
        kaishi.setImageResource(R.mipmap.kaishi);
        toulanshu = 0;
        jinqiushu = 0;
        lianxujinqiushu = 0;
        lianxujinqiushu_max = 0;
        // a new list: the one handed to the share screen and the event stays as it was
        toulanJieGuo = new ArrayList<>();
        timecount = 0;
        time.setText("00：00：00");
        tvLianzhongshu.setText("0");
        tvMingzhongshu.setText("0");
        tvToulanshu.setText("0");
        bar.setCurrentValues(0);
    }

    /**
     * A "reset" event also returns the state to not started and hides the reset and end buttons,
     * which the slide animation shows again on the next start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        if (event.getType().equals("reset")) {
            reset();
            mTimeState = WEIKAISHI;
            reset.setVisibility(View.INVISIBLE);
            tingzhi.setVisibility(View.INVISIBLE);
        }

    }
}
