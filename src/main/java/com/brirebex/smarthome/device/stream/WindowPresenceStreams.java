/*
 * Describes four streams as enum constants whose constructor arguments are stored in public fields
 * and returned as is by the ControllableStream getters. NOBODYTIME is the only one passing control
 * "1", so it alone reports isControl() true. It passes an empty map instead of DeviceLabels
 * labels, so keyvalue() returns an empty map rather than null. STATE1, VOLTAGE and HOLD share
 * their label maps by reference with other enums in this package.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import java.util.Collections;
import java.util.Map;

public enum WindowPresenceStreams implements ControllableStream {

    //有无人状态
    STATE1("标准", "state1", "有无人状态", "/", "/", "0", "string", DeviceLabels.presenceStateLabels),
    VOLTAGE("标准", "voltage", "电压状态", "/", "/", "0", "string", DeviceLabels.voltageStateLabels),
    HOLD("标准", "hold", "防拆状态", "/", "/", "0", "string", DeviceLabels.tamperStateLabels),
    /**
     * streamid() returns "nobodytime1", not the constant name. Collections.emptyMap() is
     * immutable, so a put() on keyvalue() here throws UnsupportedOperationException.
     */
    NOBODYTIME("标准", "nobodytime1", "有人至无人间隔时间", "/", "/", "1", "string", Collections.emptyMap());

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
     * For NOBODYTIME, control "1" gives true; the other three constants pass "0" and give false.
     */
    @Override public final boolean isControl() { return "1".equals(control); }
    public String keyType;
    @Override public final String keytype() { return keyType; }
    public Map<String, String> keyValues;
    @Override public final Map<String, String> keyvalue() { return keyValues; }

    WindowPresenceStreams(String streamType, String streamId, String streamName,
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
     * The constructor never assigns this field, so getControlMode() returns null for every
     * constant until code sets it.
     */
    public ControlMode extra;

    @Override
    public final ControlMode getControlMode() {
        return this.extra;
    }
}
