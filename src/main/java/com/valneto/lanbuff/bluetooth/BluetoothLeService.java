/*
 * Runs Bluetooth LE scanning and one GATT connection inside a started service. Each start command
 * is driven by its "type" extra, and results are reported as broadcasts. Scan results and
 * connection-state callbacks are reposted to a main-thread handler, and public static volatile
 * fields let other classes such as the device list adapter read scan and connection state
 * directly. After connecting, service discovery enables notifications on characteristics whose
 * UUID starts with the shot prefix and queues reads. Each GATT completion callback then pulls the
 * next queued operation, so operations run one after another. Writes arrive as "writep" broadcasts
 * on the same action the service sends its events on.
 */
package com.valneto.lanbuff.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙投篮感应器服务：用 startService 的 "type" 扫描、连接、断开；
 * 结果以广播 "com.bluetooth.le.common" 发出（type 为 TYPE_SCAN_ONE、TYPE_CONNECTED_SUCCESS、
 * TYPE_DISCONNECTED、TYPE_GET_DATA）
 */
public class BluetoothLeService extends Service {
    /**
     * Also the filter for the write receiver, so the service hears both its own event broadcasts
     * and incoming writep commands on this action.
     */
    public static final String ACTION = "com.bluetooth.le.common";
    /**
     * Extra key for the data string in TYPE_GET_DATA broadcasts.
     */
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    /** 旧界面（LanShenJiaChiActivity1）监听的广播 */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    /**
     * A characteristic whose UUID string starts with this text gets notifications enabled, and its
     * service is searched for a writable characteristic.
     */
    public static final String SHOT_UUID_PREFIX = "07120003";
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID MANUFACTURER_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * How long a scan runs in milliseconds before mStopScan ends it: 10000 ms, ten seconds.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Devices found by scans, with no repeated addresses. The copy-on-write list lets other
     * threads iterate while the main thread adds. Only onDestroy clears it, so it grows across
     * scans.
     */
    public static volatile List<BluetoothDevice> mLeDevices = new CopyOnWriteArrayList<>();
    /** 0 未扫描，1 扫描中 */
    public static volatile int mScanState = 0;
    /** 0 未连接，1 连接中，2 已连接 */
    public static volatile int mConnectionState = 0;
    /**
     * Set when STATE_CONNECTED arrives and cleared by closeGatt.
     */
    public static volatile String currentConnectedDeviceAddr;
    /**
     * The latest device any scan result reported, whether new or already listed.
     */
    public static volatile BluetoothDevice linshiDevice;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * Set by every startScan call. When true, the first device seen while unconnected is connected
     * automatically.
     */
    private boolean mAutoConnect;
    /** 依次执行的读写（GATT 同时只能有一个操作） */
    private final LinkedList<Object> mGattQueue = new LinkedList<>();

    /**
     * Posted with a SCAN_PERIOD delay by startScan and removed by stopScan, so a manual stop or a
     * connect cancels the pending timeout.
     */
    private final Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The scan callback runs off the main thread, so the work is posted to mHandler. The
            // mScanState check drops results that arrive after stopScan has reset the state.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mScanState == 0) {
                        return;
                    }
                    // A device already listed by address is not added again, but it still becomes
                    // linshiDevice and is still broadcast.
                    boolean known = false;
                    for (BluetoothDevice d : mLeDevices) {
                        known |= d.getAddress().equals(device.getAddress());
                    }
                    if (!known) {
                        mLeDevices.add(device);
                    }
                    linshiDevice = device;
                    broadcast("TYPE_SCAN_ONE", null, null);
                    // connect stops the scan and sets mConnectionState to 1, so later results from
                    // the same scan never start a second connection.
                    if (mAutoConnect && mConnectionState == 0) {
                        connect(device.getAddress());
                    }
                }
            });
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            // Posted to the main thread. The identity check ignores callbacks from a GATT that
            // connect or closeGatt has since replaced.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mBluetoothGatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Scan state is reset, the address is recorded and broadcast, then
                        // discovery starts, which leads to onServicesDiscovered.
                        mConnectionState = 2;
                        mScanState = 0;
                        currentConnectedDeviceAddr = gatt.getDevice().getAddress();
                        broadcast("TYPE_CONNECTED_SUCCESS", currentConnectedDeviceAddr, null);
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Closes the GATT and resets the queue, write characteristic and state
                        // before announcing the disconnect.
                        closeGatt();
                        broadcast("TYPE_DISCONNECTED", null, null);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery starts no notifications and no reads.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            // Builds the whole first batch under the lock. It adds one descriptor write per shot
            // characteristic that has the client config descriptor, and one read each for battery
            // level and manufacturer name when they are present.
            synchronized (mGattQueue) {
                for (BluetoothGattService service : gatt.getServices()) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        String uuid = c.getUuid().toString();
                        if (uuid.startsWith(SHOT_UUID_PREFIX)) {
                            gatt.setCharacteristicNotification(c, true);
                            BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                mGattQueue.add(descriptor);
                            }
                            // Searches the shot characteristic's own service for writable
                            // characteristics. When several qualify, the last one listed is kept.
                            for (BluetoothGattCharacteristic w : service.getCharacteristics()) {
                                if ((w.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                                    mWriteCharacteristic = w;
                                }
                            }
                        } else if (c.getUuid().equals(BATTERY_LEVEL) || c.getUuid().equals(MANUFACTURER_NAME)) {
                            mGattQueue.add(c);
                        }
                    }
                }
            }
            // Starts the chain. Each completion callback below calls nextGattOperation again, so
            // queued operations run one at a time.
            nextGattOperation(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The chain moves on whether or not the descriptor write succeeded.
            nextGattOperation(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // Only successful reads are broadcast, but the chain advances either way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendData(c);
            }
            nextGattOperation(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            nextGattOperation(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            // Notifications are broadcast directly and never touch the queue.
            sendData(c);
        }
    };

    /** 参数写入设备："writep" 广播的 "value" 为十六进制 */
    private final BroadcastReceiver mWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver also gets the service's own event broadcasts. It acts only on writep,
            // and only while connected with a write characteristic found.
            if (!"writep".equals(intent.getStringExtra("type")) || mBluetoothGatt == null || mWriteCharacteristic == null) {
                return;
            }
            // The bytes are queued rather than written now. A size of 1 after the add means
            // nothing else was waiting, so the write is started here.
            mWriteCharacteristic.setValue(BluetoothDataUtils.hexStringToBytes(intent.getStringExtra("value")));
            synchronized (mGattQueue) {
                mGattQueue.add(mWriteCharacteristic.getValue());
                if (mGattQueue.size() == 1) {
                    nextGattOperation(mBluetoothGatt);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        // From API 33 a receiver for non-system broadcasts must declare its export status.
        // RECEIVER_NOT_EXPORTED limits it to this app's broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mWriteReceiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWriteReceiver, new IntentFilter(ACTION));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown type does nothing except return START_NOT_STICKY.
        String type = intent == null ? null : intent.getStringExtra("type");
        if ("scan".equals(type)) {
            startScan(false);
        } else if ("scan_auto_connect".equals(type)) {
            startScan(true);
        } else if ("scan_stop".equals(type)) {
            stopScan();
        } else if ("connect".equals(type)) {
            connect(intent.getStringExtra("addr"));
        } else if ("disconnect".equals(type)) {
            String addr = intent.getStringExtra("addr");
            // Disconnects when no address is given or the address matches the current one. Cleanup
            // happens later, when STATE_DISCONNECTED arrives.
            if (mBluetoothGatt != null && (addr == null || addr.equals(currentConnectedDeviceAddr))) {
                mBluetoothGatt.disconnect();
            }
        }
        // If the process is killed, the service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    private void startScan(boolean autoConnect) {
        mAutoConnect = autoConnect;
        // With no adapter or Bluetooth switched off, nothing is scanned and no broadcast is sent.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            mScanState = 0;
            return;
        }
        // An auto-connect request while already connected only re-announces the current
        // connection.
        if (autoConnect && mConnectionState == 2) {
            broadcast("TYPE_CONNECTED_SUCCESS", currentConnectedDeviceAddr, null);
            return;
        }
        // A scan already running is not restarted and its timeout is not extended. State changes
        // to 1 only if the adapter accepts the scan.
        if (mScanState == 0 && mBluetoothAdapter.startLeScan(mLeScanCallback)) {
            mScanState = 1;
            mHandler.postDelayed(mStopScan, SCAN_PERIOD);
        }
    }

    private void stopScan() {
        // Removing the pending timeout first keeps an old timer from cutting short a later scan.
        mHandler.removeCallbacks(mStopScan);
        if (mScanState != 0 && mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        mScanState = 0;
    }

    private void connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return;
        }
        // Any scan is stopped and an existing GATT is replaced. Its disconnect is announced here,
        // because callbacks from the old GATT are ignored once mBluetoothGatt changes.
        stopScan();
        if (mBluetoothGatt != null) {
            closeGatt();
            broadcast("TYPE_DISCONNECTED", null, null);
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mConnectionState = 1;
        // autoConnect false asks for a direct connection. The outcome arrives in
        // onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
    }

    private void closeGatt() {
        // Can run when nothing is open, in which case it only resets the per-connection fields so
        // a later connect starts from scratch.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        synchronized (mGattQueue) {
            mGattQueue.clear();
        }
        mWriteCharacteristic = null;
        mConnectionState = 0;
        currentConnectedDeviceAddr = null;
    }

    private void nextGattOperation(BluetoothGatt gatt) {
        Object op;
        synchronized (mGattQueue) {
            // Takes the next entry under the lock and issues it outside the lock. Descriptors are
            // written, characteristics are read, and byte arrays are written to
            // mWriteCharacteristic. An empty queue ends the chain until something starts it again.
            op = mGattQueue.poll();
        }
        if (op instanceof BluetoothGattDescriptor) {
            gatt.writeDescriptor((BluetoothGattDescriptor) op);
        } else if (op instanceof BluetoothGattCharacteristic) {
            gatt.readCharacteristic((BluetoothGattCharacteristic) op);
        } else if (op instanceof byte[] && mWriteCharacteristic != null) {
            // The queued bytes are set again because a later writep may have changed the
            // characteristic's value before this entry's turn.
            mWriteCharacteristic.setValue((byte[]) op);
            gatt.writeCharacteristic(mWriteCharacteristic);
        }
    }

    /** 电量为十进制数字，其余为大写十六进制 */
    private void sendData(BluetoothGattCharacteristic c) {
        byte[] value = c.getValue();
        // For example, a first byte of 0x64 becomes "100". A null value takes the hex path and
        // gives an empty string.
        String data = BATTERY_LEVEL.equals(c.getUuid()) && value != null && value.length > 0
                ? String.valueOf(value[0] & 0xFF) : BluetoothDataUtils.bytesToHexString(value);
        broadcast("TYPE_GET_DATA", c.getUuid().toString(), data);
    }

    private void broadcast(final String type, final String uuid, final String data) {
        // Every event goes out on ACTION. The three types below are also repeated on the older
        // actions with the same extras.
        broadcast(ACTION, type, uuid, data);
        if ("TYPE_GET_DATA".equals(type)) {
            broadcast(ACTION_DATA_AVAILABLE, type, uuid, data);
        } else if ("TYPE_CONNECTED_SUCCESS".equals(type)) {
            broadcast(ACTION_GATT_CONNECTED, type, uuid, data);
        } else if ("TYPE_DISCONNECTED".equals(type)) {
            broadcast(ACTION_GATT_DISCONNECTED, type, uuid, data);
        }
    }

    private void broadcast(String action, String type, String uuid, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("type", type);
        // The uuid and data extras are left out when null, so receivers must handle their absence.
        if (uuid != null) {
            intent.putExtra("uuid", uuid);
        }
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // After cleaning up, a disconnect is announced even if nothing was connected.
        super.onDestroy();
        stopScan();
        closeGatt();
        unregisterReceiver(mWriteReceiver);
        mLeDevices.clear();
        linshiDevice = null;
        broadcast("TYPE_DISCONNECTED", null, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not offered, so null is returned.
        return null;
    }
}
