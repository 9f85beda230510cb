/*
 * Backs a ListView of scanned Bluetooth devices. Devices are added one at a time or from a list
 * and kept in insertion order with no repeated addresses. Each row shows the name, the address and
 * a connection label read from BluetoothLeService's static state. Adding does not refresh the
 * view, so callers must call notifyDataSetChanged.
 */
package com.valneto.lanbuff.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valneto.lanbuff.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的设备列表：名称、地址、是否已连接
 */
public class LeDeviceListAdapter extends BaseAdapter {
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private final LayoutInflater mInflater;

    public LeDeviceListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addDevice(BluetoothDevice device) {
        // Null is ignored, and an address already present keeps its first entry.
        if (device == null) {
            return;
        }
        for (BluetoothDevice d : mDevices) {
            if (d.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        mDevices.add(device);
    }

    public void addDevices(List<BluetoothDevice> devices) {
        // Iterates a snapshot copy of the given list, so changes to the source during the loop do
        // not affect it.
        for (BluetoothDevice device : new ArrayList<>(devices)) {
            addDevice(device);
        }
    }

    public BluetoothDevice getDevice(int position) {
        return mDevices.get(position);
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; a row is inflated only when convertView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_item, parent, false);
        }
        BluetoothDevice device = mDevices.get(position);
        String name = device.getName();
        ((TextView) convertView.findViewById(R.id.device_name)).setText(name == null || name.isEmpty() ? "未知设备" : name);
        ((TextView) convertView.findViewById(R.id.device_address)).setText(device.getAddress());
        // A row shows connected only when the service state is 2 and the addresses match. The
        // label changes only when the row is redrawn.
        boolean connected = BluetoothLeService.mConnectionState == 2
                && device.getAddress().equals(BluetoothLeService.currentConnectedDeviceAddr);
        ((TextView) convertView.findViewById(R.id.device_state)).setText(connected ? "已连接" : "未连接");
        return convertView;
    }
}
