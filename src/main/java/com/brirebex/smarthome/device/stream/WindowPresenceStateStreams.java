/*
 * Defines one read-only stream, STATE1 with id "state1", whose eight constructor arguments sit in
 * public fields and come back unchanged from the ControllableStream getters. Its control is "0",
 * so isControl() is false. keyvalue() returns the object DeviceLabels.presenceStateLabels held at
 * class initialization, which WindowPresenceStreams.STATE1 also references. Because the fields
 * remain writable, changes made through any reference are visible everywhere.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import java.util.Map;

public enum WindowPresenceStateStreams implements ControllableStream {

    //有无人状态
    STATE1("标准", "state1", "有无人状态", "/", "/", "0", "string", DeviceLabels.presenceStateLabels);

    /**
     * Each constant holds its own instance of this field, so title() reflects the last value
     * assigned to that constant.
     */
    public String title = "wifi推窗器";
    @Override
    public final String title() {
        return title;
    }

    public String streamType;
    @Override public final String streamtype() { return streamType; }
    public String streamId;
    @Override public final String streamid() { return streamId; }
    public String streamName;
    @Override public final String streamname() { return streamName; }
    public String unitName;
    @Override public final String unitname() { return unitName; }
    public String unitIcon;
    @Override public final String uniticon() { return unitIcon; }
    public String control;
    @Override public final String control() { return control; }
    /**
     * equals is called on the literal, so a null control returns false rather than throwing.
     */
    @Override public final boolean isControl() { return "1".equals(control); }
    public String keyType;
    @Override public final String keytype() { return keyType; }
    public Map<String, String> keyValues;
    @Override public final Map<String, String> keyvalue() { return keyValues; }

    WindowPresenceStateStreams(String streamType, String streamId, String streamName,
                               String unitName, String unitIcon, String control, String keyType,
                               Map<String, String> keyValues) {
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamName = streamName;
        this.unitName = unitName;
        this.unitIcon = unitIcon;
        this.control = control;
        this.keyType = keyType;
        this.keyValues = keyValues;
    }

    /**
     * Left null by the constructor; getControlMode() returns null until assigned.
     */
    public ControlMode extra;

    @Override
    public final ControlMode getControlMode() {
        return this.extra;
    }
}
