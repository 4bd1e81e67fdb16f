/*
 * Feeds a device spinner with one fixed "默认设备" row at position 0, followed by one row per entry of
 * the device list. Every position p after 0 therefore maps to list index p-1, and getCount,
 * getItem and getView all apply that same one-row offset.
 */
package com.brirebex.smarthome.wifiapp.voiceset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;

import java.util.List;

public final class DeviceSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceUUIDInfo> devices; // 数据集

    /**
     * 函数: 构造器
     *
     * @param devices 数据集
     */
    public DeviceSpinnerAdapter(Context context, List<DeviceUUIDInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // The extra row is always counted, so a null or empty list gives 1 (only the default row)
        // and three devices give 4.
        return (devices == null || devices.isEmpty()) ? 1 : devices.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Yields null for the default row and for any position past the list; position 2 returns
        // devices.get(1).
        return (devices == null || devices.isEmpty() || position == 0) ? null : (position<=devices.size()?devices.get(position-1):null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores the recycled convertView passed in.
        convertView = LayoutInflater.from(
                context).inflate(R.layout.activity_voice_set_spinner, parent, false);
        if (null != convertView) {
            TextView voice_device_name = (TextView) convertView.findViewById(R.id.voice_irc_name);
            if (position==0) {
                voice_device_name.setText("默认设备");
            }else{
                // Position n reads devices.get(n-1); with a null or empty list getCount is 1, so
                // only position 0 is ever requested.
                voice_device_name.setText(devices.get(position-1).deviceInfo.deviceName());
            }
        }
        return convertView;
    }
}
