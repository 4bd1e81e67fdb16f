/*
 * Holds one stream entry for device settings: id, name and control mode from a ControllableStream,
 * the current value found in the device's stream list, and a selected flag. Both public
 * constructors resolve the value first and then delegate to the private one. createAdapter turns
 * the mode's resource array into a ModeSpinnerAdapter for that entry.
 */
package com.brirebex.smarthome.device.binding;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.brirebex.smarthome.base.entity.http.DeviceTimeGetResponse;
import com.brirebex.smarthome.res.R;

import java.util.List;

public final class StreamSetting {

    public boolean selected;
    public String streamValue;
    public String streamId;
    public String streamName;
    public ControlMode mode;

    /**
     * Same as the three-argument form, with selected set to false.
     */
    public StreamSetting(DeviceData deviceData, ControllableStream controllableStream) {
        this(deviceData, controllableStream, false);
    }

    /**
     * Linear search that returns the value of the first stream whose stream_id equals streamId.
     * Null data, an empty id, a null or empty list, or no match all give null.
     */
    private static String findStreamValue(DeviceData deviceData, String streamId) {
        if (deviceData == null) {
            return null;
        }
        if (TextUtils.isEmpty(streamId)) {
            return null;
        }
        List<DeviceTimeGetResponse.Stream> streamList = deviceData.streamList();
        if (streamList == null || streamList.isEmpty()) {
            return null;
        }
        for (DeviceTimeGetResponse.Stream stream : streamList) {
            if (streamId.equals(stream.stream_id)) {
                return stream.value;
            }
        }
        return null;
    }

    public StreamSetting(DeviceData deviceData, ControllableStream controllableStream, boolean selected) {
        // controllableStream must be non-null, because its id is read for the lookup before
        // anything else.
        this(findStreamValue(deviceData, controllableStream.streamid()), controllableStream, selected);
    }

    private StreamSetting(String streamValue, ControllableStream controllableStream, boolean selected) {
        this.selected = selected;
        this.streamValue = streamValue;
        this.streamId = controllableStream.streamid();
        this.streamName = controllableStream.streamname();
        this.mode = controllableStream.getControlMode();
    }

    /**
     * mode must be non-null, since its resId is read directly. In these files only
     * CurtainStream.WORK1 returns a mode; a stream whose getControlMode returns null would make
     * this call throw.
     */
    public final ArrayAdapter<String> createAdapter(Context context) {
        final ControlMode mode = this.mode;
        return new ModeSpinnerAdapter(mode, context,
                R.layout.deviceset_spinner_item,
                context.getResources().getStringArray(mode.resId),
                context);
    }
}
