/*
 * Describes three read-only streams, STATE1, VOLTAGE and HOLD, as enum constants whose constructor
 * arguments land in public fields that the ControllableStream getters return without change. All
 * three pass control "0", so none reports isControl() true. Their label maps come from
 * DeviceLabels and are shared by reference with the other enums that use the same fields. Nothing
 * is final, so assigning a field alters that constant for the whole program.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import java.util.Map;

public enum WindowAlarmStreams implements ControllableStream {

    //报警状态
    STATE1("标准", "state1", "报警状态", "/", "/", "0", "string", DeviceLabels.alarmStateLabels),
    /**
     * The id "voltage" is what streamid() returns; it differs in case from the constant name
     * "VOLTAGE".
     */
    VOLTAGE("标准", "voltage", "电压状态", "/", "/", "0", "string", DeviceLabels.voltageStateLabels),
    HOLD("标准", "hold", "防拆状态", "/", "/", "0", "string", DeviceLabels.tamperStateLabels);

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
     * Returns true only for the exact text "1". A null or "0" control gives false without
     * throwing.
     */
    @Override public final boolean isControl() { return "1".equals(control); }
    public String keyType;
    @Override public final String keytype() { return keyType; }
    public Map<String, String> keyValues;
    @Override public final Map<String, String> keyvalue() { return keyValues; }

    WindowAlarmStreams(String streamType, String streamId, String streamName,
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
     * Left null by the constructor; getControlMode() returns null until it is assigned.
     */
    public ControlMode extra;

    @Override
    public final ControlMode getControlMode() {
        return this.extra;
    }
}
