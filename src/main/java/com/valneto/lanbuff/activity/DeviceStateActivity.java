/*
 * Shows whether a BLE device is connected and starts an automatic scan-and-connect through
 * BluetoothLeService. initView checks BLE support. If Bluetooth is on it sends
 * "scan_auto_connect"; otherwise it prompts to enable Bluetooth and scans from the result. The
 * display follows the service's static mConnectionState, where 2 is shown as connected, on each
 * onResume, and a TYPE_CONNECTED_SUCCESS broadcast updates it live. Leaving through onDestroy or
 * the community link sends "scan_stop" to the service.
 */
package com.valneto.lanbuff.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bluetooth.BluetoothLeService;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.ToastUtil;

/**
 * 设备连接状态页面
 */
public class DeviceStateActivity extends BaseActivity {

	private ImageView exit;// 取消，退出
	private Context context;
	private ImageView statePoint;// 蓝色的连接点
	MyReceiver receiver;
	private TextView tvState;
	private ImageView ivXls;
	private RelativeLayout activityDeviceState;
	private TextView tvShequ;
	private BluetoothAdapter mBluetoothAdapter;

	private static final int REQUEST_ENABLE_BT = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_device_state);
	}

	@Override
	public void initTitle() {

	}

	@Override
	public void initView() {
		// Assigned here and used later by regReceiver and onDestroy, so initView must have run
		// before either of them.
		context = this;
		exit = (ImageView) findViewById(R.id.exit);
		statePoint = (ImageView) findViewById(R.id.state_point);
		tvState = (TextView) findViewById(R.id.tv_state);
		ivXls = (ImageView) findViewById(R.id.iv_xls);
		tvShequ = (TextView) findViewById(R.id.tv_shequ);
		tvState.setText("正在扫描，请稍等...");

		boolean isSupport = check();
		if (!isSupport) {
			ToastUtil.shortToast(this, "您的设备不支持BLE蓝牙");
		}

	}

	/**
	 * Unlike DeviceListActivity's check, this scans at once when Bluetooth is already on. It
	 * returns true whenever an adapter exists, including while the enable prompt is pending, and
	 * false below API 18 or without the BLE feature.
	 */
	private boolean check() {
		boolean isSupport = false;
		// 检查当前手机是否支持ble 蓝牙
		if (Build.VERSION.SDK_INT >= 18) {
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			} else {
				// 初始化 Bluetooth adapter, 通过蓝牙管理器得到一个参考蓝牙适配器(API必须在以上android4.3或以上)
				final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = bluetoothManager.getAdapter();

				// 检查设备上是否支持蓝牙
				if (mBluetoothAdapter == null) {
					Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
				} else {
					// 为了确保设备上蓝牙能使用, 如果当前蓝牙设备没启用,弹出对话框向用户要求授予权限来启用
					if (!mBluetoothAdapter.isEnabled()) {
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

						}
					} else {
						// 开始扫描设备
						startScan();
					}
					isSupport = true;
				}
			}
		}

		return isSupport;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 当确认搜索蓝牙设备时，弹出
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			// A cancelled enable prompt only toasts; any other result scans immediately, with no
			// delay before startScan.
			ToastUtil.shortToast(context, "请确认开启蓝牙");
		} else {
			// 开始扫描设备
			startScan();
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("jjjj onResume:BluetoothLeService.mConnectionState：" + BluetoothLeService.mConnectionState);
		// Re-read on every resume, so returning from DeviceListActivity after connecting there
		// shows the connected icons; any value other than 2 shows the scanning text and gray
		// icons.
		if (BluetoothLeService.mConnectionState == 2) {
			tvState.setText("已连接");
			statePoint.setImageResource(R.mipmap.oval_blue);
			ivXls.setImageResource(R.mipmap.xls_icon_on);
		} else {
			tvState.setText("正在扫描，请稍后...");
			statePoint.setImageResource(R.mipmap.oval_gray);
			ivXls.setImageResource(R.mipmap.xls_icon);
		}
	}

	@Override
	public void initAction() {
		// 退出
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 蓝色连接点，设备连接状态
		statePoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(DeviceStateActivity.this, DeviceListActivity.class);

			}
		});
		// 社区
		tvShequ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the service to stop scanning before the screen closes and MainActivity
				// opens.
				Intent intent = new Intent(context, BluetoothLeService.class);
				intent.putExtra("type", "scan_stop");
				startService(intent);
				finish();
				ActivityUtil.startActivity(context, MainActivity.class);
			}
		});
		// 箭头
		ivXls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(context, GRTL2Activity.class);
			}
		});
	}

	/**
	 * 开始扫描设备
	 */
	private void startScan() {
		// 如果没在连接，也没在扫描，就扫描
		if (BluetoothLeService.mScanState == 0
				&& BluetoothLeService.mConnectionState == 0) {
			// Runs only when both the scan state and the connection state are 0, so an ongoing
			// scan or connection is left alone.
			tvState.setText("正在扫描，请稍后...");
			Intent intent = new Intent(context, BluetoothLeService.class);
			intent.putExtra("type", "scan_auto_connect");
			startService(intent);
		}
	}

	// 注册蓝牙搜索消息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regReceiver("com.bluetooth.le.common");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the service to stop scanning when this screen is destroyed, then drops the receiver
		// registered in onCreate.
		Intent intent = new Intent(context, BluetoothLeService.class);
		intent.putExtra("type", "scan_stop");
		startService(intent);
		unregisterReceiver(receiver);
	}

	/**
	 * Handles only TYPE_CONNECTED_SUCCESS; a disconnection does not change the display until the
	 * next onResume reads mConnectionState.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 连接成功
			if ("TYPE_CONNECTED_SUCCESS".equals(intent.getStringExtra("type"))) {
				tvState.setText("已连接");
				statePoint.setImageResource(R.mipmap.oval_blue);
				ivXls.setImageResource(R.mipmap.xls_icon_on);
			}
		}
	}

	protected void regReceiver(String action) {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		if (Build.VERSION.SDK_INT >= 33) {
			// Registers through the context field rather than this, which requires initView to
			// have set it.
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

}
