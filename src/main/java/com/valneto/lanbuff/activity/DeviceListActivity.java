/*
 * Lists BLE devices and lets the user scan, connect or disconnect by sending "type" command
 * intents to BluetoothLeService. It keeps no connection state of its own: it reads the service's
 * static scan state, connection state, connected address, device list and latest scanned device.
 * On creation it registers a receiver for "com.bluetooth.le.common". Unless the connection state
 * is 2, it checks BLE support and starts a scan. The receiver appends scanned devices and redraws
 * rows on connection and data events, and a result from the enable-Bluetooth prompt schedules a
 * delayed rescan.
 */
package com.valneto.lanbuff.activity;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bluetooth.BluetoothLeService;
import com.valneto.lanbuff.bluetooth.LeDeviceListAdapter;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.ToastUtil;

/**
 * 设备连接页面
 */
@SuppressLint("NewApi")
public class DeviceListActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult uses to pick out the enable-Bluetooth prompt's result.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Set only by check(); stays null if check() never reaches the adapter lookup.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Assigned in setContentView and used for toasts and service intents from the listeners and
	 * the receiver.
	 */
	private Context context;
	private LeDeviceListAdapter mLeDeviceListAdapter;
	private ListView mListView;
	private View cancleIv;
	private View searchView;
	private View duankaiTv;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_device_connection);
		context = this;
	}

	@Override
	public void initTitle() {

	}

	@Override
	public void initView() {
		searchView = findViewById(R.id.search);
		cancleIv = findViewById(R.id.cancel_iv);
		duankaiTv = findViewById(R.id.duankai);
		mListView = (ListView) findViewById(R.id.list);
		mLeDeviceListAdapter = new LeDeviceListAdapter(this);
		mListView.setAdapter(mLeDeviceListAdapter);
		// Seeds the list with devices the service already holds, so earlier scan results show
		// before any new broadcast arrives.
		mLeDeviceListAdapter.addDevices(BluetoothLeService.mLeDevices);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initAction() {
		// 搜索设备
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A scan intent goes out only while the service's scan state is 0, so repeated
				// taps during a scan do not restart it; the toast shows either way.
				if (BluetoothLeService.mScanState == 0) {
					Intent mIntent = new Intent(DeviceListActivity.this, BluetoothLeService.class);
					mIntent.putExtra("type", "scan");
					startService(mIntent);
				}
				ToastUtil.shortToast(context, "正在扫描请稍后...");
			}
		});
		// 设备列表
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's address picks the command: equal to currentConnectedDeviceAddr
				// sends "disconnect", anything else sends "connect". Because equals is called on
				// addr, a null connected address compares false and the tap sends "connect".
				String addr = mLeDeviceListAdapter.getDevice(position).getAddress();
				// 发送连接指令
				if (!addr.equals(BluetoothLeService.currentConnectedDeviceAddr)) {
					Intent mIntent = new Intent(DeviceListActivity.this, BluetoothLeService.class);
					mIntent.putExtra("type", "connect");
					mIntent.putExtra("addr", addr);
					startService(mIntent);
					ToastUtil.shortToast(context, "正在连接请稍后...");
				} else { // 说明连接成功，那么点击这个条目就是断开连接离线
					LogUtil.d("jjjj", "setOnItemClickListener disconnect");
					Intent mIntent = new Intent(DeviceListActivity.this, BluetoothLeService.class);
					mIntent.putExtra("type", "disconnect");
					mIntent.putExtra("addr", addr);
					startService(mIntent);
				}
			}

		});
		// 取消
		cancleIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 断开连接
		duankaiTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the row tap, this disconnect intent carries no "addr" extra.
				Intent intent = new Intent(context, BluetoothLeService.class);
				intent.putExtra("type", "disconnect");
				startService(intent);
			}
		});
	}

	// 注册蓝牙搜索消息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any scan starts, so the scan's TYPE_SCAN_ONE broadcasts reach the
		// list; onDestroy unregisters this same receiver.
		regReceiver("com.bluetooth.le.common");
		// 判断是否已连接，如果没有就重新连接，如果已经连接就什么都不做
		if (BluetoothLeService.mConnectionState != 2) {
			// check() runs only when the connection state is not 2, so a connected user gets no
			// enable-Bluetooth prompt here.
			boolean isSupport = check();
			if (isSupport) {
				startScan();
			} else {
				ToastUtil.shortToast(getActivity(), "您的设备不支持BLE蓝牙");
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	MyReceiver receiver;

	/**
	 * Every event is told apart by its "type" extra. Connect and disconnect events redraw the rows
	 * so the connected row can change. Data events redraw only when their uuid starts with
	 * "00002a19". TYPE_SCAN_ONE appends linshiDevice, read from the service when the broadcast
	 * arrives.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果连接成功或者断开连接了，都去刷新列表
			if ("TYPE_CONNECTED_SUCCESS".equals(intent.getStringExtra("type"))) {
				mLeDeviceListAdapter.notifyDataSetChanged();
			} else if ("TYPE_DISCONNECTED".equals(intent.getStringExtra("type"))) {
				mLeDeviceListAdapter.notifyDataSetChanged();
			} else if ("TYPE_GET_DATA".equals(intent.getStringExtra("type"))) {
				String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				String uuid = intent.getStringExtra("uuid");

				if (uuid.startsWith("00002a19")) {// 刷新bat
					mLeDeviceListAdapter.notifyDataSetChanged();
				}
			} else if ("TYPE_SCAN_ONE".equals(intent.getStringExtra("type"))) {
				// 当设备搜索到一个，就添加一个设备
				mLeDeviceListAdapter.addDevice(BluetoothLeService.linshiDevice);
				mLeDeviceListAdapter.notifyDataSetChanged();
			}
		}
	}

	protected void regReceiver(String action) {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		// The three-argument form with RECEIVER_NOT_EXPORTED exists from API 33 and keeps
		// broadcasts from other apps out; older versions fall back to the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 开始扫描设备
	 */
	private void startScan() {
		// 如果没在连接，也没在扫描，就扫描
		if (BluetoothLeService.mScanState == 0
				&& BluetoothLeService.mConnectionState == 0) {
			// A plain scan is sent only when both the scan state and the connection state are 0;
			// any other combination, including connection state 2, sends nothing.
			Intent intent = new Intent(context, BluetoothLeService.class);
			intent.putExtra("type", "scan");
			startService(intent);
		}
		// 如果已连接，什么都不做吧
		else if (BluetoothLeService.mConnectionState == 2) {
		}
	}

	/**
	 * Returns false below API 18, without the BLE feature, or without an adapter. It returns true
	 * whenever an adapter exists, even when Bluetooth is off and the enable prompt was just
	 * launched, so onCreate's startScan may run before Bluetooth is on.
	 */
	private boolean check() {
		boolean isSupport = false;
		// 检查当前手机是否支持ble 蓝牙
		if (Build.VERSION.SDK_INT >= 18) {
			if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				Toast.makeText(getActivity(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			} else {
				// 初始化 Bluetooth adapter, 通过蓝牙管理器得到一个参考蓝牙适配器(API必须在以上android4.3或以上)
				final BluetoothManager bluetoothManager = (BluetoothManager) getActivity()
						.getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = bluetoothManager.getAdapter();

				// 检查设备上是否支持蓝牙
				if (mBluetoothAdapter == null) {
					Toast.makeText(getActivity(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
				} else {
					// 为了确保设备上蓝牙能使用, 如果当前蓝牙设备没启用,弹出对话框向用户要求授予权限来启用
					if (!mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
					isSupport = true;
				}
			}
		}
		return isSupport;
	}

	/**
	 * Returns this activity as a Context for the support checks and toasts.
	 */
	private Context getActivity() {
		return this;
	}

	/**
	 * 有开启蓝牙，那么3秒后就去执行一次扫描，保证确实扫描了一次
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 当确认搜索蓝牙设备时，弹出
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			// Only a cancelled enable request shows this toast. Any other result, including
			// results for other request codes, schedules startScan 3000 ms later so Bluetooth has
			// time to come on, and startScan's state check skips the scan if one is already
			// running.
			ToastUtil.shortToast(context, "请确认开启蓝牙");
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startScan();
				}
			}, 3000);
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

}
