/*
 * Records a landscape back-camera video while scoring a shooting drill shown as two rows of five
 * ball icons with a running score and timer. Shot results arrive as "com.bluetooth.le.common"
 * broadcasts in MyReceiver, which updates the counters, icons and score only while recording. The
 * Handler's message 103 ticks every 100 ms, redraws the off-screen bottom bar and sets it as the
 * video watermark. The record button moves the state from WEIKAISHI to JINXINGZHONG to ZANTING,
 * and stopping, by hand or at 45 seconds, posts a TouLanJieGuoEventMessage on EventBus. Setup runs
 * in order: onCreate registers the receiver, initData configures the camera and sounds, and the
 * first window focus sizes the video and builds the bottom bar and live view.
 */
package com.valneto.lanbuff.activity;

import android.annotation.TargetApi;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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

/**
 * 蓝神加持，直接拍摄录像
 */
public class LanShenJiaChiForWangFanActivity extends BaseActivity {

	/**
	 * Shared sound pool; initData loads the miss and make sounds into it, and MyReceiver plays
	 * them.
	 */
	private SoundPool soundPool;

	private int shibai_yinxiao;

	private int touzhong_yinxiao;

	private String name;

	/**
	 * Holds WEIKAISHI, ZANTING or JINXINGZHONG. The shown code only moves forward: the record
	 * button sets JINXINGZHONG from WEIKAISHI, and a stop sets ZANTING. Nothing sets WEIKAISHI
	 * again after the default 0.
	 */
	private int mTimeState;

	private static final int WEIKAISHI = 0;
	private static final int ZANTING = 1;
	private static final int JINXINGZHONG = 2;

	private String device_uid;

	private Random random = null;

	private TextView b_name_view;

	private TextView b_time_view;

	/**
	 * Icon rows for the watermark bar. A shot's slot is its row's shot count minus one, so each
	 * row holds at most five shots.
	 */
	private ImageView[] b_ball_views_0 = new ImageView[5];
	private ImageView[] b_ball_views_1 = new ImageView[5];

	/**
	 * Count of all recorded shots. It and the per-row counts below are floats used as whole
	 * counters and cast to int when used as array indexes.
	 */
	private float toulanshu;

	private float toulanshu_0;

	private float toulanshu_1;

	/**
	 * Number of makes. Row selection in MyReceiver depends on it still being 0.
	 */
	private float jinqiushu;
	/**
	 * Current streak of makes, reset to 0 on a miss; the maximum streak is tracked beside it.
	 */
	private float lianxujinqiushu;
	private float lianxujinqiushu_max;
	/**
	 * Row (0 or 1) of the most recent shot. The undo buttons decrement that row's count.
	 */
	private int currentHang;

	/**
	 * Running total of the per-shot points kept in lastDefenList.
	 */
	private int defen_sum;


	private TextView b_defen_view;

	private String uname = "流川枫";

	/**
	 * One entry per recorded shot, true for a make. lastDefenList below stays parallel with it: it
	 * holds the points for each shot (0 for a miss), and both undo buttons pop the last entry of
	 * each list together.
	 */
	private ArrayList<Boolean> toulanJieGuo = new ArrayList<Boolean>();


	private View view;

	private CameraLivingView mLFLiveView;

	/** 录制滤镜特效 */
	private GrayEffect mGrayEffect;
	private NullEffect mNullEffect;
	private boolean isGray;
	private LocalSender localSender;

	/** 视频属性配置 */
	private VideoConfiguration mVideoConfiguration;

	private TextView sanlianzhongView;

	private TranslateAnimation translateToUpAnimation;
	private TranslateAnimation translateToDownAnimation;
	private VerticalSeekBar seekBar;

	private View shareBtnJiade;
	private View saveBtnJiade;

	private List<Integer> lastDefenList = new ArrayList<>();

	/**
	 * Points given to the latest shot; MyReceiver sets it before appending it to lastDefenList.
	 */
	private int lastDefen;
	private boolean isRecording;
	private ImageView mRecordBtn;
	private View shareBtn;
	private View saveBtn;
	/**
	 * Stays 0 until the first window focus; onWindowFocusChanged uses that to run its setup once.
	 */
	private int videoWeith;
	private int videoHeght;
	private String videoName;
	private GestureDetector mGestureDetector;
	private LanShenJiaChiForWangFanActivity context;
	/**
	 * Elapsed recording time as whole seconds plus tenths (0 to 9). The two are joined as
	 * "seconds.tenths", for example 12 and 3 give "12.3".
	 */
	private int timeCount;
	private int timeCountTenths;

	@Override
	public void setContentView() {
		// Volume keys are routed to the music stream, the same stream the SoundPool plays on.
		setContentView(R.layout.activity_lan_shen_jia_chi);
		initEffects();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	private LinearLayout linearLayout;
	private int mRuleId;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only on the first gain of focus, when the display size is known. Later focus
		// changes leave the video configuration alone.
		if (hasFocus && videoWeith == 0) {
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// The full display size becomes the video size, and it is also used later to center
			// the watermark horizontally.
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			videoWeith = width;
			videoHeght = height;
			VideoConfiguration.Builder videoBuilder = new VideoConfiguration.Builder();
			videoBuilder.setSize(videoWeith, videoHeght);
			VideoConfiguration video = videoBuilder.build();
			mVideoConfiguration = video;
			mLFLiveView.setVideoConfiguration(mVideoConfiguration);
			initBottomView();
			initLiveView();
			linearLayout = (LinearLayout) findViewById(R.id.yincang);
			// Draws the watermark bar once now and once more a second later.
			handler.sendEmptyMessage(101);
			handler.sendEmptyMessageDelayed(101, 1000);
		}
	}

	@Override
	public void initTitle() {

	}

	private void initEffects() {
		/** 初始化录制滤镜,内置的动态灰色滤镜 */
		mGrayEffect = new GrayEffect(this);
		mNullEffect = new NullEffect(this);
	}

	@Override
	public void initView() {
		mLFLiveView = (CameraLivingView) findViewById(R.id.liveView);
		mRecordBtn = (ImageView) findViewById(R.id.btnRecord);
		shareBtn = findViewById(R.id.btnShare);
		saveBtn = findViewById(R.id.btnSave);
		shareBtnJiade = findViewById(R.id.btnShare_jiade);
		saveBtnJiade = findViewById(R.id.btnSave_jiade);
		seekBar = (VerticalSeekBar) findViewById(R.id.seek);
	}

	@Override
	public void initData() {
		// Both extras are read without a null check. The ruleId decides which result screen the
		// close and share buttons open.
		name = getIntent().getExtras().getString("name");
		mRuleId = getIntent().getExtras().getInt("ruleId");
		/** 配置相机部分参数：打开相机方向等 */
		CameraConfiguration.Builder cameraBuilder = new CameraConfiguration.Builder();
		cameraBuilder
				.setOrientation(CameraConfiguration.Orientation.LANDSCAPE)
				.setFacing(CameraConfiguration.Facing.BACK);
		CameraConfiguration cameraConfiguration = cameraBuilder.build();
		mLFLiveView.setCameraConfiguration(cameraConfiguration);

		// Allows up to 10 simultaneous sound streams.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
		shibai_yinxiao = soundPool.load(this, R.raw.shibai, 8);
		touzhong_yinxiao = soundPool.load(this, R.raw.touzhong, 9);

		random = new Random();
		LogUtil.d("jjja", "initData");
		// Both slide animations move 120 dp over 800 ms, one up and one down. Only the upward one
		// has a listener, and when it ends it reveals the real share and save buttons.
		int dx = DensityUtil.dip2px(context, 120);
		translateToUpAnimation = new TranslateAnimation(0, 0, 0, -dx);
		translateToUpAnimation.setDuration(800);

		translateToDownAnimation = new TranslateAnimation(0, 0, 0, dx);
		translateToDownAnimation.setDuration(800);

		translateToUpAnimation.setAnimationListener(new AnimationListener() {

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

	@Override
	public void onBackPressed() {
		// 不响应手机back按键
	}

	@Override
	public void initAction() {
		// Flips the last recorded shot. It pops the shot's result and points and undoes its
		// counters, then broadcasts the opposite payload. MyReceiver re-adds the shot from that
		// broadcast into the same slot. Example: if the last shot was a make, jinqiushu drops by
		// one and a "0200EC" broadcast re-adds it as a miss.
		findViewById(R.id.change_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					
				if (toulanJieGuo.size() != 0) {
					Boolean lastResult = toulanJieGuo.get(toulanJieGuo.size() - 1);
					toulanJieGuo.remove(toulanJieGuo.size() - 1);
					toulanshu--;
					if (currentHang == 0) {
						toulanshu_0--;
					} else {
						toulanshu_1--;
					}

					defen_sum = defen_sum - lastDefenList.remove(lastDefenList.size() - 1);

					b_defen_view.setText("" + defen_sum);

					Intent intent = new Intent("com.bluetooth.le.common");
					intent.putExtra("type", "TYPE_GET_DATA");
					intent.putExtra("uuid", "07120003");
					System.out.println("random.nextInt()：" + random.nextInt());
					if (lastResult) {
						jinqiushu--;
						intent.putExtra("com.example.bluetooth.le.EXTRA_DATA",
								"0200EC");
					} else {
						intent.putExtra("com.example.bluetooth.le.EXTRA_DATA",
								"0001EC");
					}
					sendBroadcast(intent);
				}
			}
		});
		// Test button that injects the same broadcast a sensor reading would send; MyReceiver
		// treats "0001EC" as a make.
		findViewById(R.id.add_touzhong).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent("com.bluetooth.le.common");
						intent.putExtra("type", "TYPE_GET_DATA");
						intent.putExtra("uuid", "07120003");
						intent.putExtra("com.example.bluetooth.le.EXTRA_DATA",
								"0001EC");
						sendBroadcast(intent);
					}
				});
		// Test button that injects "0200EC", which MyReceiver treats as a miss.
		findViewById(R.id.add_shibai).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.bluetooth.le.common");
				intent.putExtra("type", "TYPE_GET_DATA");
				intent.putExtra("uuid", "07120003");
				intent.putExtra("com.example.bluetooth.le.EXTRA_DATA",
						"0200EC");
				sendBroadcast(intent);
			}
		});
		// Deletes the last shot outright. It hides that shot's icon in the current row and pops
		// its result and points. It stops early if the current row is already empty.
		findViewById(R.id.remove_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (toulanJieGuo.size() != 0) {
							if (currentHang == 0) {
								if (toulanshu_0 == 0) {
									return;
								}
								toulanshu_0--;
								b_ball_views_0[(int) toulanshu_0]
										.setVisibility(View.INVISIBLE);
							} else {
								if (toulanshu_1 == 0) {
									return;
								}
								toulanshu_1--;
								b_ball_views_1[(int) toulanshu_1]
										.setVisibility(View.INVISIBLE);
							}
							toulanshu--;

							Boolean lastResult = toulanJieGuo.get(toulanJieGuo.size() - 1);
							toulanJieGuo.remove(toulanJieGuo.size() - 1);
							if (lastResult) {
								jinqiushu--;
							}

							LogUtil.d("JML", "before defen_sum = " + defen_sum);
							defen_sum = defen_sum - lastDefenList.remove(lastDefenList.size() - 1);
							
							LogUtil.d("JML", "after defen_sum = " + defen_sum + "     lastDefen = " + lastDefen);
							b_defen_view.setText("" + defen_sum);
						}
					}
				});
		findViewById(R.id.guanbi).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing before recording just leaves. During recording it requires more than 4
				// whole seconds, then stops and releases the camera and opens the result screen.
				// After a stop it opens the result screen directly.
				if (mTimeState == WEIKAISHI) {
					handler.removeMessages(103);
					unregisterReceiver(receiver);
					finish();
				} else if (mTimeState == JINXINGZHONG) {
					// The check is on whole seconds, so the first allowed time is 5.0; at 4.9 this
					// only shows a toast.
					if (timeCount <= 4) {
						ToastUtil.shortToast(context, "录制时间太短");
					} else {
						mLFLiveView.stop();
						mLFLiveView.release();
						handler.removeMessages(103);
						unregisterReceiver(receiver);
						Bundle bundle = new Bundle();
						bundle.putSerializable("result", toulanJieGuo);
						bundle.putSerializable("time", timeCount+"."+timeCountTenths);
						bundle.putSerializable("score", b_defen_view.getText()
								.toString());
						bundle.putSerializable("name", b_name_view.getText()
								.toString());
						// Rule id 2 opens PlayTwoActivity, 3 opens PlayThreeActivity and 6 opens
						// LayupShareActivity. For any other id no screen is started, but the
						// activity still finishes.
						if (2 == mRuleId) {
							ActivityUtil.startActivity(
									LanShenJiaChiForWangFanActivity.this,
									PlayTwoActivity.class, bundle);
						} else if (3 == mRuleId) {
							ActivityUtil.startActivity(
									LanShenJiaChiForWangFanActivity.this,
									PlayThreeActivity.class, bundle);
						} else if (6 == mRuleId) {
							ActivityUtil.startActivity(
									LanShenJiaChiForWangFanActivity.this,
									LayupShareActivity.class, bundle);
						}

						finish();
					}
				} else {
					handler.removeMessages(103);
					unregisterReceiver(receiver);
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", toulanJieGuo);
					bundle.putSerializable("time", timeCount+"."+timeCountTenths);
					bundle.putSerializable("score", b_defen_view.getText()
							.toString());
					bundle.putSerializable("name", b_name_view.getText()
							.toString());
					if (2 == mRuleId) {
						ActivityUtil.startActivity(
								LanShenJiaChiForWangFanActivity.this,
								PlayTwoActivity.class, bundle);
					} else if (3 == mRuleId) {
						ActivityUtil.startActivity(
								LanShenJiaChiForWangFanActivity.this,
								PlayThreeActivity.class, bundle);
					} else if (6 == mRuleId) {
						ActivityUtil.startActivity(
								LanShenJiaChiForWangFanActivity.this,
								LayupShareActivity.class, bundle);
					}
					finish();
				}
			}
		});
		/** 录制按钮点击监听 */
		mRecordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts recording and schedules a watermark refresh 200 ms later. Message 103
				// starts at once, so the timer begins counting from 0.0.
				if (mTimeState == WEIKAISHI) {
					mRecordBtn.setBackgroundResource(R.mipmap.lsjc_zanting);
					// start()与stop()要成对使用。不可只使用stop()而不使用start()。
					mLFLiveView.start();
					handler.sendEmptyMessageDelayed(101, 200);
					isRecording = true;
					mTimeState = JINXINGZHONG;
					handler.sendEmptyMessageDelayed(103, 0);
				} else if (mTimeState == JINXINGZHONG) {
					// Same 5-second minimum as the close button before a stop is accepted.
					if (timeCount <= 4) {
						ToastUtil.shortToast(context, "录制时间太短");
					} else {
						mRecordBtn.setBackgroundResource(R.mipmap.lsjc_kaishi);
						// start()与stop()要成对使用。不可只使用stop()而不使用start()。
						mLFLiveView.stop();
						isRecording = false;
						mLFLiveView.release();
						mTimeState = ZANTING;
						handler.removeMessages(103);
						// Slides the placeholder share and save views apart. When the upward
						// animation ends, the real buttons are shown.
						shareBtnJiade.startAnimation(translateToUpAnimation);
						saveBtnJiade.startAnimation(translateToDownAnimation);
						// The result event is posted 700 ms after the stop. It carries the
						// renyuanId extra (0 if absent), the shot list, the score and the elapsed
						// time string.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								TouLanJieGuoEventMessage msg = new TouLanJieGuoEventMessage();
								msg.setRenyuanId(getIntent().getIntExtra("renyuanId", 0));
								msg.setJieguo(toulanJieGuo);
								BisaiResult7DBean bean = new BisaiResult7DBean();
								bean.setType(BisaiResult7DBean.WANGFAN);
								bean.setFenshu(defen_sum);
								bean.setYongshi(timeCount+"."+timeCountTenths);
								msg.setResultBean(bean);
								EventBus.getDefault().post(msg);
							}
						}, 700);
					}
				}
			}
		});
		mRecordBtn.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Long-press test input that broadcasts a random make or miss.
				Intent intent = new Intent(
						"com.bluetooth.le.common");
				intent.putExtra("type", "TYPE_GET_DATA");
				intent.putExtra("uuid", "07120003");
				System.out.println("random.nextInt()：" + random.nextInt());
				// nextInt(10) yields 0 to 9, and five of those values are even, so a make and a
				// miss are equally likely.
				if (random.nextInt(10) % 2 == 0) {
					intent.putExtra("com.example.bluetooth.le.EXTRA_DATA",
							"0001EC");
				} else {
					intent.putExtra("com.example.bluetooth.le.EXTRA_DATA",
							"0200EC");
				}
				sendBroadcast(intent);
				return true;
			}
		});

	

		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The receiver is unregistered here, so no shot broadcasts are handled after
				// sharing. The result screen for the rule id opens first, then ShareVideoActivity
				// with the recorded file's path.
				unregisterReceiver(receiver);

				Bundle bundle = new Bundle();
				bundle.putSerializable("result", toulanJieGuo);
				bundle.putSerializable("time", timeCount+"."+timeCountTenths);
				bundle.putSerializable("score", b_defen_view.getText()
						.toString());
				bundle.putSerializable("name", b_name_view.getText()
						.toString());
				if (2 == mRuleId) {
					ActivityUtil
							.startActivity(
									LanShenJiaChiForWangFanActivity.this,
									PlayTwoActivity.class, bundle);
				} else if (3 == mRuleId) {
					ActivityUtil
							.startActivity(
									LanShenJiaChiForWangFanActivity.this,
									PlayThreeActivity.class, bundle);
				} else if (6 == mRuleId) {
					ActivityUtil
						.startActivity(
								LanShenJiaChiForWangFanActivity.this,
								LayupShareActivity.class, bundle);
				}
				Bundle bundle2 = new Bundle();
				// The path is built the same way in saveBtn, from MyRecorder.VIDEO_PATH and the
				// name chosen in initLiveView.
				bundle2.putString("videoAddr", MyRecorder.VIDEO_PATH + videoName);
				ActivityUtil.startActivity(LanShenJiaChiForWangFanActivity.this,
						ShareVideoActivity.class, bundle2);
				
				finish();
			}
		});

		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast appears before the scan request is sent. The media scanner broadcast
				// asks the system to index the recorded video file so the gallery can see it.
				ToastUtil.shortToast(context, "保存成功");
				Intent localIntent = new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				File file = new File(MyRecorder.VIDEO_PATH + videoName);
				Uri localUri = Uri.fromFile(file);
				localIntent.setData(localUri);
				sendBroadcast(localIntent);
			}
		});
		// The zoom bar runs from 0 to 50, and each progress value is passed straight to
		// cameraZoom.
		seekBar.setMax(50);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				SopCastLog.d("long", "progress:" + progress);
				mLFLiveView.cameraZoom(true, progress);
			}
		});
	}

	private int frameIndex;

	/**
	 * Cycles through the drawables "ceshi1" to "ceshi4" by resource name. frameIndex starts at 0
	 * and goes 1, 2, 3, 4, and when it reaches 5 it is reset to 1.
	 */
	public Bitmap donghuazhen() {
		frameIndex++;
		if (frameIndex == 5) {
			frameIndex = 1;
		}
		int id = getResources().getIdentifier("ceshi" + frameIndex, "drawable",
				getPackageName());
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
		return bmp;
	}

	private void initBottomView() {
		// Inflates the bar drawn into the video watermark. The bar is not in the activity layout
		// until getButtomBitmap attaches it to the hidden container.
		view = getLayoutInflater().inflate(R.layout.lsjc_buttom_wangfan, null);
		b_name_view = (TextView) view.findViewById(R.id.uname);
		b_time_view = (TextView) view.findViewById(R.id.time);
		b_ball_views_0[0] = (ImageView) view.findViewById(R.id.image_0_0);
		b_ball_views_0[1] = (ImageView) view.findViewById(R.id.image_0_1);
		b_ball_views_0[2] = (ImageView) view.findViewById(R.id.image_0_2);
		b_ball_views_0[3] = (ImageView) view.findViewById(R.id.image_0_3);
		b_ball_views_0[4] = (ImageView) view.findViewById(R.id.image_0_4);
		b_ball_views_1[0] = (ImageView) view.findViewById(R.id.image_1_0);
		b_ball_views_1[1] = (ImageView) view.findViewById(R.id.image_1_1);
		b_ball_views_1[2] = (ImageView) view.findViewById(R.id.image_1_2);
		b_ball_views_1[3] = (ImageView) view.findViewById(R.id.image_1_3);
		b_ball_views_1[4] = (ImageView) view.findViewById(R.id.image_1_4);
		b_defen_view = (TextView) view.findViewById(R.id.fenshu);

		// All ten icons start hidden; MyReceiver shows each one as its shot arrives.
		for (int i = 0; i < b_ball_views_0.length; i++) {
			b_ball_views_0[i].setVisibility(View.INVISIBLE);
			b_ball_views_1[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Renders the bottom bar to a bitmap, and the handler turns that bitmap into the watermark.
	 */
	public Bitmap getButtomBitmap(String text) {
		// 设置用户名
		b_name_view.setText(name);
		// Destroying and re-enabling the drawing cache makes the next getDrawingCache draw the bar
		// anew, so the new name, time, icons and score appear.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		// Moves the bar into the hidden yincang container so it is laid out. Before layout the
		// cache can be null, which the handler checks for.
		linearLayout.removeAllViews();
		linearLayout.addView(view);
		Bitmap newBitmap = view.getDrawingCache();
		return newBitmap;
	}

	/**
	 * Writes the bitmap with a timestamped name into a fixed external directory, replacing a file
	 * of the same name. Write errors are only printed.
	 */
	public void saveBitmap(Bitmap bm) {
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

	/**
	 * Runs on the main thread. Message 101 refreshes the watermark once. Message 103 is the 100 ms
	 * timer tick that also refreshes the watermark. Messages 105 and 106 are sent by MyReceiver.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {

				{
					Bitmap newBitMap = getButtomBitmap("");

					if (newBitMap != null) {
						// Centers the bar horizontally. For example, a 1920-pixel-wide video and a
						// 1200-pixel bar give a margin of 360.
						int x = (videoWeith - newBitMap.getWidth()) / 2;
						int hmargin = x;

						// 添加 一个遮罩(选秀名条)
						Watermark watermark = new Watermark(newBitMap,
								newBitMap.getWidth(), newBitMap.getHeight(), 3,
								20, hmargin);
						mLFLiveView.setWatermark(watermark);
						// Both static render flags are set after every watermark change.
						RenderScreen.isResetTex = true;
						RenderSrfTex.isResetTex = true;
					}
				}
			} else if (msg.what == 102) {
			} else if (msg.what == 103) {
				// One tick is a tenth of a second, and ten tenths roll over into a second: 4.9
				// becomes 5.0.
				timeCountTenths++;
				if(timeCountTenths == 10){
					timeCount++;
					timeCountTenths = 0;
				}
				b_time_view.setText(timeCount+"."+timeCountTenths);
				{
					Bitmap newBitMap = getButtomBitmap("");
					if (newBitMap != null) {
						int x = (videoWeith - newBitMap.getWidth()) / 2;
						int hmargin = x;

						// 添加 一个遮罩(选秀名条)
						Watermark watermark = new Watermark(newBitMap,
								newBitMap.getWidth(), newBitMap.getHeight(), 3,
								20, hmargin);
						mLFLiveView.setWatermark(watermark);
						RenderScreen.isResetTex = true;
						RenderSrfTex.isResetTex = true;
						// The next tick is scheduled only inside the non-null branch, so a null
						// bitmap stops the timer.
						handler.sendEmptyMessageDelayed(103, 100);
						// Auto-stop at 45.0 seconds repeats the manual stop, but posts the result
						// event at once instead of after 700 ms. The removeMessages calls cancel
						// the tick that was just scheduled.
						if (timeCount == 45) {
							mRecordBtn.setBackgroundResource(R.mipmap.lsjc_kaishi);
							mLFLiveView.stop();
							isRecording = false;
							mLFLiveView.release();
							handler.removeMessages(103);
							mTimeState = ZANTING;
							handler.removeMessages(103);
							shareBtnJiade
									.startAnimation(translateToUpAnimation);
							saveBtnJiade
									.startAnimation(translateToDownAnimation);
							TouLanJieGuoEventMessage msg1 = new TouLanJieGuoEventMessage();
							msg1.setRenyuanId(getIntent().getIntExtra("renyuanId", 0));
							msg1.setJieguo(toulanJieGuo);
							BisaiResult7DBean bean = new BisaiResult7DBean();
							bean.setType(BisaiResult7DBean.WANGFAN);
							bean.setFenshu(defen_sum);
							bean.setYongshi(timeCount+"."+timeCountTenths);
							msg1.setResultBean(bean);
							EventBus.getDefault().post(msg1);
							handler.removeMessages(103);
						}
					}
				}
			} else if (msg.what == 105) {

			} else if (msg.what == 106) {
			}
		}
	};



	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void initLiveView() {
		SopCastLog.isOpen(true);
		mLFLiveView.init();
		mLFLiveView.setCameraOpenListener(new CameraListener() {
			@Override
			public void onOpenSuccess() {
				Toast.makeText(LanShenJiaChiForWangFanActivity.this, "摄像头开启成功",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onOpenFail(int error) {
				Toast.makeText(LanShenJiaChiForWangFanActivity.this, "摄像头开启失败",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCameraChange() {
				Toast.makeText(LanShenJiaChiForWangFanActivity.this, "摄像头切换",
						Toast.LENGTH_LONG).show();
			}
		});
		// A timestamped file name makes each recording a new file. The share and save buttons
		// rebuild the path from this name.
		videoName = "lanbuff2_" + System.currentTimeMillis() + ".mp4";
		MP4Packer2 packer = new MP4Packer2(videoName);
		localSender = new LocalSender();
		localSender.setVideoName("testtest");
		mLFLiveView.setSender(localSender);
		mLFLiveView.setPacker(packer);
		mGestureDetector = new GestureDetector(this, new GestureListener());
		// The touch listener returns false, so the live view still gets the event after the
		// gesture detector sees it.
		mLFLiveView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return false;
			}
		});
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * 手势结束的时候触发
		 *    MotionEvent e1：第1个ACTION_DOWN MotionEvent 
		 *    MotionEvent e2：最后一个ACTION_MOVE MotionEvent 
		 *    velocityX：X轴上的移动速度，像素/秒 
		 *    velocityY：Y轴上的移动速度，像素/秒
		 *    */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if ((e1.getX() - e2.getX() > 100) && Math.abs(velocityX) > 200) {
			} else if ((e2.getX() - e1.getX() > 100) && Math.abs(velocityX) > 200) {
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The live view is paused on stop and resumed in onStart, so the preview follows the
		// activity's visibility.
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
		context = this;
		super.onCreate(savedInstanceState);
		// The receiver is registered here; the close and share buttons unregister it before
		// finishing.
		regReceiver("com.bluetooth.le.common");
	}

	@Override
	protected void onDestroy() {
		LogUtil.d("CameraHolder", "lsjc onDestroy");
		super.onDestroy();
	}

	MyReceiver receiver;

	/**
	 * Listens for the shot-data action and for Bluetooth pairing requests.
	 */
	protected void regReceiver(String action) {
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	class MyReceiver extends BroadcastReceiver {
		@RequiresApi(api = Build.VERSION_CODES.KITKAT)
		@Override
		public void onReceive(Context context, Intent intent) {
			// For TYPE_GET_DATA, the "uuid" extra is read without a null check.
			if ("TYPE_GET_DATA".equals(intent.getStringExtra("type"))) {
				String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (intent.getStringExtra("uuid").startsWith("07120003")) {
					// Shots are counted only while recording, in the JINXINGZHONG state.
					if (mTimeState != ZANTING && mTimeState != WEIKAISHI) {
						// Each payload ending in "EC" counts as a shot. It goes in row 0 while
						// there has been no make and the total is 5 or less; otherwise it goes in
						// row 1. Example: miss, miss, make fills row 0 slots 0 to 2, then the next
						// shot starts row 1.
						if (data.endsWith("EC")) {
							toulanshu++;
							if (jinqiushu == 0 && toulanshu <= 5) {
								currentHang = 0;
								toulanshu_0++;
							} else {
								currentHang = 1;
								toulanshu_1++;
							}
							// The sixth shot in row 1 returns after the counters were already
							// incremented. No result, points or icon are added for it, so the two
							// lists stay parallel.
							if (toulanshu_1 > 5) {
								return;
							}
						}
						// A make lights its slot, and the slot index gives the points: 5, 4, 3, 2,
						// 1 for slots 0 to 4. Example: a first make on the third shot scores 3,
						// and a following make in row 1 slot 0 scores 5, for a total of 8.
						if (data.equals("0001EC")) {// 投中
							jinqiushu++;
							lianxujinqiushu++;
							if (lianxujinqiushu > lianxujinqiushu_max) {
								lianxujinqiushu_max = lianxujinqiushu;
							}
							soundPool.play(touzhong_yinxiao, 1, 1, 0, 0, 1);
							if (currentHang == 0) {
								b_ball_views_0[(int) toulanshu_0 - 1]
										.setVisibility(View.VISIBLE);
								b_ball_views_0[(int) toulanshu_0 - 1]
										.setImageResource(R.mipmap.challenge_basketball_light_w);
								switch ((int) toulanshu_0 - 1) {
									case 0:
										lastDefen = 5;
										break;
									case 1:
										lastDefen = 4;
										break;
									case 2:
										lastDefen = 3;
										break;
									case 3:
										lastDefen = 2;
										break;
									case 4:
										lastDefen = 1;
										break;
								}
							} else if (currentHang == 1) {
								b_ball_views_1[(int) toulanshu_1 - 1]
										.setVisibility(View.VISIBLE);
								b_ball_views_1[(int) toulanshu_1 - 1]
										.setImageResource(R.mipmap.challenge_basketball_light_w);
								switch ((int) toulanshu_1 - 1) {
									case 0:
										lastDefen = 5;
										break;
									case 1:
										lastDefen = 4;
										break;
									case 2:
										lastDefen = 3;
										break;
									case 3:
										lastDefen = 2;
										break;
									case 4:
										lastDefen = 1;
										break;
								}
							}

							defen_sum = defen_sum + lastDefen;
							lastDefenList.add(lastDefen);
							toulanJieGuo.add(true);
						} else if (data.equals("0200EC")) {
							lastDefen = 0;
							lastDefenList.add(lastDefen);
							lianxujinqiushu = 0;
							soundPool.play(shibai_yinxiao, 1, 1, 0, 0, 1);
							if (currentHang == 0) {
								b_ball_views_0[(int) toulanshu_0 - 1]
										.setVisibility(View.VISIBLE);
								b_ball_views_0[(int) toulanshu_0 - 1]
										.setImageResource(R.mipmap.challenge_basketball_dark_w);
							} else if (currentHang == 1) {
								b_ball_views_1[(int) toulanshu_1 - 1]
										.setVisibility(View.VISIBLE);
								b_ball_views_1[(int) toulanshu_1 - 1]
										.setImageResource(R.mipmap.challenge_basketball_dark_w);
							}
							toulanJieGuo.add(false);
						}
						b_defen_view.setText("" + defen_sum);

						// A streak of exactly three makes sends message 105, then 106 two seconds
						// later.
						if (lianxujinqiushu == 3) {
							handler.sendEmptyMessage(105);
							handler.sendEmptyMessageDelayed(106, 2000);
						}
					}
				} else if (intent.getStringExtra("uuid").startsWith("00002a19")) {

				} else if (intent.getStringExtra("uuid").startsWith("00002a29")) {
				}
			} else if ("TYPE_CONNECTED_SUCCESS".equals(intent.getStringExtra("type"))) {
				// Remembers the uuid reported on a successful connection.
				device_uid = intent.getStringExtra("uuid");
			} else if ("TYPE_DISCONNECTED".equals(intent.getStringExtra("type"))) {
				// A disconnect during recording goes through the record button, so the 5-second
				// minimum still applies; before 5.0 seconds it only shows a toast and recording
				// continues.
				if (mTimeState == JINXINGZHONG) {
					// the recording stops as the record button stops it
					mRecordBtn.performClick();
				}
			} else if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {

			}
		}
	}

}
