/*
 * Records the back camera into an MP4 cache file and listens for broadcasts that report each
 * basketball shot as made or missed. A made shot stops recording three seconds later. Half a
 * second after that, the end of the file is cut into a numbered clip in the clip folder and a
 * fresh recording starts; a miss only resets the current run of makes. A Handler tick (what 103)
 * counts recorded seconds, and the clip step uses that count to choose where the cut begins.
 * mTimeState decides which shots are counted and what the record and close buttons do. Setup is
 * split between the base-class init hooks and the first window focus, which sizes the video to the
 * screen and builds the live view.
 */
package com.valneto.lanbuff.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.Constant;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.configuration.CameraConfiguration;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.stream.packer.MP4Packer2;
import com.garbeto.sopcastsdk.stream.sender.local.LocalSender;
import com.garbeto.sopcastsdk.ui.CameraLivingView;
import com.garbeto.sopcastsdk.ui.VerticalSeekBar;
import com.garbeto.sopcastsdk.utils.DensityUtil;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.garbeto.sopcastsdk.utils.SopCastUtils;
import com.garbeto.sopcastsdk.video.effect.GrayEffect;
import com.garbeto.sopcastsdk.video.effect.NullEffect;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * Shot counters, the recording state and the name of the file being recorded live in fields that
 * the receiver, the handler callbacks and the button listeners all read and change.
 */
public class LanShenJiaChiActivityForJianQie extends BaseActivity {
    /**
     * Assigned to this in onCreate, before super.onCreate, and used wherever a listener needs the
     * activity as a Context.
     */
    private LanShenJiaChiActivityForJianQie context;
    private Random random;
    /**
     * Last frame number handed out by donghuazhen. It starts at 0, so the first call yields frame
     * 1.
     */
    int donghuaFrame;
    /**
     * Created in initData. The two ids below are the values returned by its load calls, which the
     * receiver passes to play for a make and a miss.
     */
    private SoundPool soundPool;
    private int shibai_yinxiao;
    private int touzhong_yinxiao;
    private boolean isGray;
    private ImageView faceImageView;
    private TextView nameView;
    private TextView mingzhonglvView;
    private TextView lianzhongshuView;
    private TextView toulanshuView;
    private TextView mingzhongshuView;

    private LinearLayout linearLayout;
    MyReceiver receiver;

    private boolean isRecording;
    private CameraLivingView mLFLiveView;
    private VideoConfiguration mVideoConfiguration;
    private LocalSender localSender;
    private GestureDetector mGestureDetector;
    private GrayEffect mGrayEffect;
    private NullEffect mNullEffect;
    /**
     * Stays zero until the first window focus. onWindowFocusChanged uses the zero as a run-once
     * guard, so the video size, bottom view and live view are set up a single time.
     */
    private int videoWeith;
    private int videoHeght;
    private Button mRecordBtn;
    private VerticalSeekBar seekBar;
    private View shareBtn;
    private View saveBtn;
    private TextView sanlianzhongView;
    private TranslateAnimation translateToUpAnimation;
    private TranslateAnimation translateToDownAnimation;
    private View shareBtnJiade;
    private View saveBtnJiade;
    private String device_uid;
    private String uname = "流川枫";//名字
    /**
     * Kept as a float so the hit rate in getButtomBitmap is a float division; 3 makes over 4 shots
     * gives 75 rather than 0.
     */
    private float jinqiushu;//进球数
    private float toulanshu;//投篮数
    /**
     * Seconds recorded in the current file. Each 103 tick raises it, and it goes back to 0
     * whenever a new file starts; the clip step reads it as the length of the file.
     */
    private int timeCount;//录制时间
    private TextView beilv_tv;//倍率
    /**
     * Moves from WEIKAISHI to JINXINGZHONG on the record button. It moves to ZANTING when a make
     * stops the camera, and back to JINXINGZHONG when the next file starts. Shots are only counted
     * in JINXINGZHONG.
     */
    private int mTimeState = WEIKAISHI;
    private static final int WEIKAISHI = 0;//未开始
    private static final int ZANTING = 1;//暂停
    private static final int JINXINGZHONG = 2;//进行中
    /**
     * Current run of makes, reset to 0 by a miss. The receiver compares it with exactly 3, so only
     * the third make of a run fires messages 105 and 106.
     */
    private float lianxujinqiushu;//连续进球数
    private float lianxujinqiushu_max;//连续进球数-最大值
    private String videoName;

    /**
     * When true, initAction wires the click and long-press shortcuts that broadcast simulated make
     * and miss events through the same receiver as real ones.
     */
    private boolean isOpenMoniTouan = true;//是否开启模拟投篮
    private View view;
    /**
     * Seconds of video kept before the end of the file when a make is clipped. The clip span is
     * one second longer than this value.
     */
    private int jiequTime = 12;

    /**
     * Sets the volume control stream to STREAM_MUSIC, so the hardware volume keys adjust the same
     * stream the SoundPool effects play on.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_lan_shen_jia_chi_jianqie);
        initEffects();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    /**
     * Sizing waits for focus because the window has been drawn by then. The video is configured at
     * the full screen width and height, and the bottom view and live view are built only after
     * that configuration is set on mLFLiveView.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && videoWeith == 0) {
            //所有的UI都已经绘制完成。
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
            int height = wm.getDefaultDisplay().getHeight();//屏幕高度
            videoWeith = width;
            videoHeght = height;
            VideoConfiguration.Builder videoBuilder = new VideoConfiguration.Builder();
            videoBuilder.setSize(videoWeith, videoHeght);
            mVideoConfiguration = videoBuilder.build();
            mLFLiveView.setVideoConfiguration(mVideoConfiguration);
            initBottomView();
            initLiveView();
            // Looked up here rather than in initView, so getButtomBitmap can only run after this
            // first focus has happened.
            linearLayout = (LinearLayout) findViewById(R.id.yincang);
            handler.sendEmptyMessage(101);
            handler.sendEmptyMessageDelayed(101, 1000);
        }
    }

    @Override
    public void initTitle() {

    }

    private void initEffects() {
        mGrayEffect = new GrayEffect(this);
        mNullEffect = new NullEffect(this);
    }

    @Override
    public void initView() {
        // Only finds views here; the camera and recording setup on mLFLiveView waits for initData
        // and the first window focus.
        mLFLiveView = (CameraLivingView) findViewById(R.id.liveView);
        mRecordBtn = (Button) findViewById(R.id.btnRecord);
        seekBar = (VerticalSeekBar) findViewById(R.id.seek);
        shareBtn = findViewById(R.id.btnShare);
        saveBtn = findViewById(R.id.btnSave);
        shareBtnJiade = findViewById(R.id.btnShare_jiade);
        saveBtnJiade = findViewById(R.id.btnSave_jiade);
        beilv_tv = (TextView) findViewById(R.id.beilv_tv);
    }

    /**
     * Clearing the clip folder first keeps clips named out<n>.mp4 from an earlier session from
     * mixing with this one's. listFiles returns null when the folder is missing, which the null
     * check covers.
     */
    @Override
    public void initData() {
        //清空裁剪文件夹
        File file = new File(Constant.JIANQIE_PATH);
        File[] files = file.listFiles();
        if (files != null) {
            for (File file1 : files) {
                file1.delete();
            }
        }

        // Landscape orientation with the back camera is set on the live view before it is
        // initialised in initLiveView.
        CameraConfiguration.Builder cameraBuilder = new CameraConfiguration.Builder();
        cameraBuilder.setOrientation(CameraConfiguration.Orientation.LANDSCAPE)
                .setFacing(CameraConfiguration.Facing.BACK);
        CameraConfiguration cameraConfiguration = cameraBuilder.build();


        mLFLiveView.setCameraConfiguration(cameraConfiguration);
        // SoundPool对象
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
        // 初始化声音
        shibai_yinxiao = soundPool.load(this, R.raw.shibai, 8);
        touzhong_yinxiao = soundPool.load(this, R.raw.touzhong, 9);

        random = new Random();
        LogUtil.d("jjja", "initData");
        // Both animations move 120 dp, converted to pixels for this screen, over 800 ms. When the
        // upward one ends, the share and save buttons become visible.
        int dx = DensityUtil.dip2px(context, 120);
        translateToUpAnimation = new TranslateAnimation(0f, 0f, 0, -dx);
        translateToUpAnimation.setDuration(800);
        translateToDownAnimation = new TranslateAnimation(0f, 0f, 0, dx);
        translateToDownAnimation.setDuration(800);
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


    /**
     * Back does nothing, so the screen is left only through the close, record and share buttons,
     * and each of those unregisters the receiver before finishing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initAction() {
        findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before recording starts there is no camera to stop, so closing only cancels the
                // second timer and the receiver.
                if (mTimeState == WEIKAISHI) {
                    handler.removeMessages(103);
                    unregisterReceiver(receiver);
                    finish();
                } else if (mTimeState == JINXINGZHONG) {

                    // Closing during recording needs more than 4 ticks of the 103 timer; with 4 or
                    // fewer, a toast is shown and the screen stays open.
                    if (timeCount <= 4) {
                        ToastUtil.shortToast(context, "录制时间太短");
                    } else {
                        mLFLiveView.stop();
                        mLFLiveView.release();
                        handler.removeMessages(103);
                        // the posted clip steps (what 0) go too
                        handler.removeMessages(0);
                        unregisterReceiver(receiver);
                        finish();
                    }
                } else {
                    handler.removeMessages(103);
                    handler.removeMessages(0);
                    unregisterReceiver(receiver);
                    finish();
                }
            }
        });
        // A long press sends the same broadcast a real made shot produces, so the whole
        // make-and-clip path can be driven from the screen.
        mRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent1 = new Intent("com.bluetooth.le.common");
                intent1.putExtra("type", "TYPE_GET_DATA");
                intent1.putExtra("uuid", "07120003");
                System.out.println("random.nextInt()：" + random.nextInt());
                intent1.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0001EC");
                sendBroadcast(intent1);
                return true;
            }
        });
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From WEIKAISHI the camera starts and the 103 message is sent with no delay. The
                // first tick therefore comes at once, and timeCount is 1 right after starting.
                if (mTimeState == WEIKAISHI) {
                    mRecordBtn.setBackgroundResource(R.mipmap.lsjc_zanting);
                    mLFLiveView.start();
                    handler.sendEmptyMessageDelayed(101, 200);
                    isRecording = true;
                    mTimeState = JINXINGZHONG;
                    handler.sendEmptyMessageDelayed(103, 0);
                } else if (mTimeState == JINXINGZHONG) {
                    mRecordBtn.setBackgroundResource(R.mipmap.lsjc_kaishi);
                    mLFLiveView.stop();
                    isRecording = false;
                    mLFLiveView.release();
                    handler.removeMessages(103);
                    mTimeState = ZANTING;
                    handler.removeMessages(103);
                    handler.removeMessages(0);
                    unregisterReceiver(receiver);
                    ActivityUtil.startActivity(context, DemoListActivity.class);
                    finish();
                }
            }
        });
        // The simulate button is hidden with GONE, yet still gets listeners. Its click and long
        // press send the make code, and a long press on saveBtn sends the miss code.
        if (isOpenMoniTouan) {
            //打开模拟投蓝
            findViewById(R.id.monitoulan).setVisibility(View.GONE);
            findViewById(R.id.monitoulan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent("com.bluetooth.le.common");
                    intent1.putExtra("type", "TYPE_GET_DATA");
                    intent1.putExtra("uuid", "07120003");
                    System.out.println("asdf random.nextInt()：" + random.nextInt());
                    intent1.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0001EC");
                    sendBroadcast(intent1);
                }
            });
            findViewById(R.id.monitoulan).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent1 = new Intent("com.bluetooth.le.common");
                    intent1.putExtra("type", "TYPE_GET_DATA");
                    intent1.putExtra("uuid", "07120003");
                    System.out.println("random.nextInt()：" + random.nextInt());
                    intent1.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0001EC");
                    sendBroadcast(intent1);
                    return true;
                }
            });
            //模拟失败
            saveBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent1 = new Intent("com.bluetooth.le.common");
                    intent1.putExtra("type", "TYPE_GET_DATA");
                    intent1.putExtra("uuid", "07120003");
                    System.out.println("random.nextInt()：" + random.nextInt());
                    intent1.putExtra("com.example.bluetooth.le.EXTRA_DATA", "0200EC");
                    sendBroadcast(intent1);
                    return true;
                }
            });

        }
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the path built from the current videoName, the file that the packer was
                // last pointed at.
                bundle.putString("videoAddr", Constant.VIDEO_CACHE_PATH + videoName);
                ActivityUtil.startActivity(LanShenJiaChiActivityForJianQie.this, ShareVideoActivity.class, bundle);
                unregisterReceiver(receiver);
                finish();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.shortToast(context, "保存成功");
            }
        });

        // Progress 0 to 50 maps to a label of 0.04 * progress + 1, so the range is X1 to X3. For
        // example, 13 gives 1.52, which the one-decimal format shows as X1.5, and 50 gives 3.0,
        // shown as X3.
        seekBar.setMax(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SopCastLog.d("long", "progress:" + progress);
                mLFLiveView.cameraZoom(true, progress);
                double jindu = 0.04 * progress + 1;
                DecimalFormat df=new DecimalFormat("#.#");
                beilv_tv.setText("X" + df.format(jindu));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        beilv_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles between the ends of the range: at X3 it returns to 0,
                // and from any other value it jumps to 50. setProgress reaches onProgressChanged,
                // which zooms and relabels.
                if (beilv_tv.getText().toString().equals("X3")) {
                    seekBar.setProgress(0);
                } else {
                    seekBar.setProgress(50);
                }
            }
        });


    }

    /**
     * Steps donghuaFrame through 1, 2, 3, 4 and back to 1, because the value 5 is reset. It
     * decodes the drawable whose name is ceshi followed by that number, looked up by name at run
     * time.
     */
    public Bitmap donghuazhen() {
        donghuaFrame++;
        if (donghuaFrame == 5) {
            donghuaFrame = 1;
        }
        int id = getResources().getIdentifier("ceshi" + donghuaFrame, "drawable", getPackageName());
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
        return bmp;
    }

    /**
     * Inflates the stats overlay without a parent; getButtomBitmap attaches it later. The name
     * comes from stored preferences, and Picasso loads the avatar with a fallback image if the
     * load fails.
     */
    private void initBottomView() {
        view = getLayoutInflater().inflate(R.layout.lsjc_zimu_view, null);
        faceImageView = (ImageView) view.findViewById(R.id.face);
        nameView = (TextView) view.findViewById(R.id.name);
        mingzhonglvView = (TextView) view.findViewById(R.id.mingzhonglv);
        lianzhongshuView = (TextView) view.findViewById(R.id.lianzhongshu);
        toulanshuView = (TextView) view.findViewById(R.id.toulanshu);
        mingzhongshuView = (TextView) view.findViewById(R.id.mingzhongshu);
        //设置字体
        mingzhonglvView.setTypeface(SopCastUtils.getTypeface());
        lianzhongshuView.setTypeface(SopCastUtils.getTypeface());
        toulanshuView.setTypeface(SopCastUtils.getTypeface());
        mingzhongshuView.setTypeface(SopCastUtils.getTypeface());
        sanlianzhongView = (TextView) view.findViewById(R.id.sanlianzhong);
        nameView.setText(SharePrefUtil.getStr("nick"));
        LogUtil.d("jjja", "SharePrefUtil.getStr(Constant.HEAD_URL):" + SharePrefUtil.getStr("head_url"));
        try {
            Picasso.with(LanShenJiaChiActivityForJianQie.this)
                    .load(SharePrefUtil.getStr("head_url")).error(R.mipmap.head)
                    .into(faceImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the current counters into the overlay and returns its drawing cache as a bitmap. For
     * example, 3 makes over 4 shots shows 75, while a zero rate shows the padded 0 whether there
     * were no shots or no makes.
     */
    public Bitmap getButtomBitmap(String text) {
        float mingzhonglv;//命中率
        if (toulanshu == 0) {
            mingzhonglv = 0;
            mingzhonglvView.setText("    0");
        } else {
            mingzhonglv = ((jinqiushu / toulanshu) * 100);
            mingzhonglvView.setText("" + (int) mingzhonglv);
        }

        if (mingzhonglv == 0) {
            mingzhonglvView.setText("    0");
        }
        LogUtil.d("jjja1", "jinqiushu:" + jinqiushu);
        LogUtil.d("jjja1", "toulanshu:" + toulanshu);
        LogUtil.d("jjja1", "mingzhonglv:" + mingzhonglv);

        lianzhongshuView.setText("" + (int) lianxujinqiushu_max);
        toulanshuView.setText("" + (int) toulanshu);
        mingzhongshuView.setText("" + (int) jinqiushu);

        // Dropping the old cache first makes getDrawingCache rebuild from the new text instead of
        // handing back the earlier bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);

        // Clearing linearLayout before adding the overlay keeps it as the only child and gives it
        // a single parent on repeated calls.
        linearLayout.removeAllViews();
        linearLayout.addView(view);
        Bitmap newBitmap = view.getDrawingCache();

        return newBitmap;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Writes the bitmap under /sdcard/000/, named after the current time in milliseconds. A null
     * bitmap writes nothing, and I/O errors are only printed.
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


    /**
     * Each recording file is named from the current time. The packer writes it under
     * VIDEO_CACHE_PATH, and the clip step and share button rebuild the same path from videoName.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initLiveView() {
        SopCastLog.isOpen(true);
        mLFLiveView.init();
        mLFLiveView.setCameraOpenListener(new CameraListener() {
            @Override
            public void onOpenSuccess() {
                Toast.makeText(LanShenJiaChiActivityForJianQie.this, "摄像头开启成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onOpenFail(int error) {
                Toast.makeText(LanShenJiaChiActivityForJianQie.this, "摄像头开启失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCameraChange() {
                Toast.makeText(LanShenJiaChiActivityForJianQie.this, "摄像头切换", Toast.LENGTH_LONG).show();
            }
        });

        videoName = "lanbuff_" + System.currentTimeMillis() + ".mp4";
        MP4Packer2 packer = new MP4Packer2(Constant.VIDEO_CACHE_PATH, videoName);
        localSender = new LocalSender();
        localSender.setVideoName("testtest");
        mLFLiveView.setSender(localSender);
        mLFLiveView.setPacker(packer);
        mGestureDetector = new GestureDetector(this, new GestureListener());

        // Returning false after feeding the gesture detector leaves the touch free for the view's
        // own handling.
        mLFLiveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * Pausing on stop and resuming in onStart ties the camera preview to the screen being visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mLFLiveView.pause();
    }

    @Override
    protected void onStart() {
        LogUtil.d("jjja", "onStart");
        super.onStart();
        mLFLiveView.resume();
    }

    /**
     * context is set before super.onCreate, so it is already non-null for any init hook run from
     * there. The receiver is registered for the shot broadcast action and the pairing action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        regReceiver("com.bluetooth.le.common");
    }


    @Override
    protected void onDestroy() {
        LogUtil.d("CameraHolder", "lsjc onDestroy");
        super.onDestroy();
    }

    /**
     * From API 33 the receiver is registered as not exported, so only this app's and the system's
     * broadcasts reach it. That still covers the simulated shots sent with sendBroadcast in
     * initAction.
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

    /**
     * Dispatches on the type extra: shot data, a connection with its uuid, or a disconnection.
     * Only shot data under the 07120003 uuid prefix changes the counters.
     */
    class MyReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TYPE_GET_DATA".equals(intent.getStringExtra("type"))) {
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                if (intent.getStringExtra("uuid").startsWith("07120003")) {
                    // Shots that arrive while not recording are ignored, including the gap after a
                    // make while its clip is being cut.
                    if (mTimeState == ZANTING || mTimeState == WEIKAISHI) {

                    } else {
                        // Every data string ending in EC counts as an attempt, so both 0001EC and
                        // 0200EC raise toulanshu; only 0001EC also adds a make.
                        if (data.endsWith("EC")) {
                            toulanshu++;
                        }
                        if (data.equals("0001EC")) {//进球
                            jinqiushu++;
                            lianxujinqiushu++;
                            if (lianxujinqiushu > lianxujinqiushu_max) {
                                lianxujinqiushu_max = lianxujinqiushu;
                            }
                            soundPool.play(touzhong_yinxiao, 1, 1, 0, 0, 1);
                            // The stop fires 3000 ms after the make, so the clip includes a few
                            // seconds after the shot. Removing 103 freezes timeCount at the file's
                            // length.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLFLiveView.stop();
                                    //停止计时
                                    handler.removeMessages(103);
                                    isRecording = false;
                                    mTimeState = ZANTING;
                                }
                            }, 3000);
                            // Runs 500 ms after the stop, reading the file that was just recorded
                            // and the make count at that moment for the output name.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final EpVideo epVideo = new EpVideo(Constant.VIDEO_CACHE_PATH + videoName);

                                    LogUtil.d("jjjt", "timeCount-jiequTime：" + (timeCount - jiequTime) + "--" + timeCount);
                                    // Worked example with jiequTime 12: timeCount 20 clips from
                                    // second 8 for 13 seconds, the end of the file. With timeCount
                                    // 9 the difference is negative, so the whole file is moved
                                    // unchanged into the clip folder.
                                    if (timeCount - jiequTime < 0) {
                                        File file1 = new File(Constant.VIDEO_CACHE_PATH + videoName);
                                        file1.renameTo(new File(Constant.JIANQIE_PATH + "out" + (int) jinqiushu + ".mp4"));
                                        timeCount = 0;
                                        mRecordBtn.setBackgroundResource(R.mipmap.lsjc_zanting);
                                        // Each restart needs a new timestamped name, packer and
                                        // sender, because the previous file has just been moved or
                                        // clipped.
                                        videoName = "lanbuff_" + System.currentTimeMillis() + ".mp4";
                                        MP4Packer2 packer = new MP4Packer2(Constant.VIDEO_CACHE_PATH, videoName);
                                        localSender = new LocalSender();
                                        localSender.setVideoName("testtest");
                                        mLFLiveView.setSender(localSender);
                                        mLFLiveView.setPacker(packer);
                                        mLFLiveView.start();
                                        SopCastLog.d("jjja", "Start record");
                                        handler.sendEmptyMessageDelayed(101, 200);
                                        isRecording = true;
                                        mTimeState = JINXINGZHONG;
                                        handler.sendEmptyMessageDelayed(103, 0);
                                    } else {
                                        epVideo.clip(timeCount - jiequTime, jiequTime + 1);//截取录像末尾的片段
                                        final String outPath = Constant.JIANQIE_PATH + "out" + (int) jinqiushu + ".mp4";//输出
                                        new EpEditor(LanShenJiaChiActivityForJianQie.this).exec(epVideo, new EpEditor.OutputOption(outPath), new OnEditorListener() {
                                            @Override
                                            public void onSuccess() {
                                                // Puts recording back in the same state as the
                                                // short-file branch: timeCount at 0, a new file, the
                                                // camera started, state JINXINGZHONG and a fresh 103
                                                // tick.
                                                timeCount = 0;
                                                mRecordBtn.setBackgroundResource(R.mipmap.lsjc_zanting);
                                                videoName = "lanbuff_" + System.currentTimeMillis() + ".mp4";
                                                MP4Packer2 packer = new MP4Packer2(Constant.VIDEO_CACHE_PATH, videoName);
                                                localSender = new LocalSender();
                                                localSender.setVideoName("testtest");
                                                mLFLiveView.setSender(localSender);
                                                mLFLiveView.setPacker(packer);
                                                mLFLiveView.start();
                                                SopCastLog.d("jjja", "Start record");
                                                handler.sendEmptyMessageDelayed(101, 200);
                                                isRecording = true;
                                                mTimeState = JINXINGZHONG;
                                                handler.sendEmptyMessageDelayed(103, 0);
                                            }

                                            @Override
                                            public void onFailure() {
                                                Toast.makeText(LanShenJiaChiActivityForJianQie.this, "编辑失败", Toast.LENGTH_SHORT).show();
                                                // no clip this time, but the recording goes on as after a clip
                                                onSuccess();
                                            }

                                            @Override
                                            public void onProgress(float v) {

                                            }
                                        });
                                    }
                                }
                            }, 3500);
                        } else if (data.equals("0200EC")) {//投丢了
                            // A miss only ends the run of makes; the attempt was already counted
                            // above.
                            lianxujinqiushu = 0;
                            soundPool.play(shibai_yinxiao, 1, 1, 0, 0, 1);
                        }
                        // The run test follows both branches. It sends 105 at once and 106 two
                        // seconds later, only when the run equals exactly 3.
                        handler.sendEmptyMessage(101);
                        if (lianxujinqiushu == 3) {
                            //三连中
                            handler.sendEmptyMessage(105);
                            handler.sendEmptyMessageDelayed(106, 2000);
                        }
                    }
                } else if (intent.getStringExtra("uuid").startsWith("00002a19")) {

                } else if (intent.getStringExtra("uuid").startsWith("00002a29")) {

                }
            } else if ("TYPE_CONNECTED_SUCCESS".equals(intent.getStringExtra("type"))) {
                // Keeps the uuid of the device that reported the connection.
                device_uid = intent.getStringExtra("uuid");
            } else if ("TYPE_DISCONNECTED".equals(intent.getStringExtra("type"))) {
                // Only while recording; in WEIKAISHI or ZANTING a disconnect changes nothing.
                if (mTimeState == JINXINGZHONG) {
                    // the recording stops as the record button stops it
                    mRecordBtn.performClick();
                }
            } else if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
            }
        }
    }

    /**
     * Only code 103 changes state here. Each tick queues the next one a second later and adds one
     * to timeCount, so removeMessages(103) is what halts the count.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101 || msg.what == 102) {

            } else if (msg.what == 103) {
                //每秒计时一次
                handler.sendEmptyMessageDelayed(103, 1000);
                timeCount++;
            } else if (msg.what == 105) {

            } else if (msg.what == 106) {

            }
        }
    };

    /**
     * A fling counts as left or right when horizontal travel exceeds 100 px and horizontal speed
     * exceeds 200 px/s. For example, 150 px leftward at 300 px/s shows Fling Left. Either way, the
     * base result is returned.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if ((e1.getX() - e2.getX()) > 100
                    && Math.abs(velocityX) > 200) {
                Toast.makeText(LanShenJiaChiActivityForJianQie.this, "Fling Left", Toast.LENGTH_SHORT).show();
            } else if ((e2.getX() - e1.getX()) > 100
                    && Math.abs(velocityX) > 200) {
                Toast.makeText(LanShenJiaChiActivityForJianQie.this, "Fling Right", Toast.LENGTH_SHORT).show();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
