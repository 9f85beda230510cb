/*
 * Part of the host: the Bluetooth shot sensor on the hoop, played through Robolectric's BLE
 * shadows. Once switched on it shows up in the app's scans, accepts a GATT connection, offers the
 * shot service (notifying characteristic 07120003-...), battery level 0x2A19 and maker name
 * 0x2A29, and notifies made (00 01 EC) and missed (02 00 EC) shots. What the app writes to the
 * parameter characteristic 07120002-... is printed as "[sensor] written" and its bytes in hex.
 */
package com.valneto.lanbuff.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class Sensor {
    static final String ADDRESS = "C8:FD:19:4A:2B:01";
    static final UUID SHOT_SERVICE = UUID.fromString("07120001-0000-1000-8000-00805f9b34fb");
    static final UUID SHOT = UUID.fromString("07120003-0000-1000-8000-00805f9b34fb");
    static final UUID PARAMS = UUID.fromString("07120002-0000-1000-8000-00805f9b34fb");
    static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    static final UUID BATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    static final UUID INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID MAKER = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final PrintStream out;
    private boolean on;
    private int battery = 85;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic shot;
    private BluetoothGattCharacteristic batteryLevel;
    private BluetoothGattCharacteristic params;
    private byte[] lastWritten;
    private final Set<Object> servedScans = new HashSet<>();

    public Sensor(PrintStream out) {
        this.out = out;
        shadowOf(AppShell.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) AppShell.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("LanBuff-Hoop");
    }

    /** Runs the sensor's side: answers scans and connection requests. Returns true if anything happened. */
    boolean tick() {
        if (!on) {
            return false;
        }
        boolean changed = false;
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            if (servedScans.add(callback)) {
                // Each scan callback is answered once, with a fixed signal strength of -50 and an
                // empty scan record, whereas Android passes the advertisement's bytes and its
                // measured signal strength.
                callback.onLeScan(device, -50, new byte[0]);
                changed = true;
            }
        }
        if (shadowOf(adapter).getLeScanCallbacks().isEmpty()) {
            servedScans.clear();
        }
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (!gatts.isEmpty() && gatts.get(gatts.size() - 1) != gatt && !shadowOf(gatts.get(gatts.size() - 1)).isClosed()) {
            connect(gatts.get(gatts.size() - 1));
            changed = true;
        }
        byte[] written = gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
        if (written != null && written != lastWritten && written == params.getValue()) {
            StringBuilder hex = new StringBuilder("[sensor] written");
            for (byte b : written) {
                hex.append(String.format(" %02X", b));
            }
            out.println(hex);
        }
        lastWritten = written;
        return changed;
    }

    private void connect(BluetoothGatt g) {
        gatt = g;
        BluetoothGattService service = new BluetoothGattService(SHOT_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        shot = new BluetoothGattCharacteristic(SHOT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        shot.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(shot);
        params = new BluetoothGattCharacteristic(PARAMS, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(params);
        BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        batteryLevel = new BluetoothGattCharacteristic(BATTERY, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        batteryLevel.setValue(new byte[]{(byte) battery});
        batteryService.addCharacteristic(batteryLevel);
        BluetoothGattService info = new BluetoothGattService(INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic maker = new BluetoothGattCharacteristic(MAKER, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        maker.setValue("LanBuff".getBytes());
        info.addCharacteristic(maker);
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).addDiscoverableService(batteryService);
        shadowOf(g).addDiscoverableService(info);
        g.connect();
    }

    private BluetoothGattCallback callback() {
        if (gatt == null || shadowOf(gatt).isClosed()) {
            throw new IllegalStateException("the app is not connected to the sensor");
        }
        return shadowOf(gatt).getGattCallback();
    }

    public boolean command(String[] words) {
        String what = words.length > 1 ? words[1].split("\\s+")[0] : "";
        switch (what) {
            case "connect":
                on = true;
                break;
            case "made":
                notifyShot(new byte[]{0x00, 0x01, (byte) 0xEC});
                break;
            case "miss":
                notifyShot(new byte[]{0x02, 0x00, (byte) 0xEC});
                break;
            case "battery":
                battery = Integer.parseInt(words[2].trim());
                if (gatt != null && !shadowOf(gatt).isClosed()) {
                    batteryLevel.setValue(new byte[]{(byte) battery});
                    // The battery characteristic is declared read-only, yet its new value is
                    // pushed to the app's callback; Android delivers onCharacteristicChanged only
                    // for notified or indicated values.
                    callback().onCharacteristicChanged(gatt, batteryLevel);
                }
                break;
            case "disconnect":
                on = false;
                if (connected()) {
                    gatt.disconnect();
                }
                gatt = null;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Shots reach the app's callback whether or not it has enabled notifications, while on Android
     * onCharacteristicChanged fires only after the app calls setCharacteristicNotification and
     * writes the CCCD.
     */
    private void notifyShot(byte[] value) {
        shot.setValue(value);
        callback().onCharacteristicChanged(gatt, shot);
    }

    boolean connected() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }
}
