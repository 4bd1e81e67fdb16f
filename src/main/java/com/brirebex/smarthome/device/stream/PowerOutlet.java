/*
 * Models four button streams (power1–4) whose values are labelled from DeviceLabels.sceneTriggers.
 * Each constant is controllable with control "1" and reports its metadata through the
 * ControllableStream accessors. The constructor stores every argument except operation, which it
 * sets to null whatever is passed, so getControlMode returns null. Every constant passes null
 * there anyway.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

public enum PowerOutlet implements ControllableStream {

    /**
     * These ids overlap with POWER1–POWER4 in PlugPowerSwitch, but here they use sceneTriggers
     * labels and carry no ControlMode.
     */
    POWER1("标准", "power1", "按键一", "", "", "1", "string", DeviceLabels.sceneTriggers, null),
    POWER2("标准", "power2", "按键二", "", "", "1", "string", DeviceLabels.sceneTriggers, null),
    POWER3("标准", "power3", "按键三", "", "", "1", "string", DeviceLabels.sceneTriggers, null),
    POWER4("标准", "power4", "按键四", "", "", "1", "string", DeviceLabels.sceneTriggers, null);

    public String streamType;
    public String streamId;
    public String streamName;
    public String unitName;
    public String unitIcon;
    public String control;
    public Map<String, String> keyValue;
    public String keyType;
    public ControlMode operation;
    public String title = "rsd插座";

    PowerOutlet(String streamType, String streamId, String streamName, String unitName, String unitIcon, String control, String keyType, Map<String, String> keyValue, ControlMode operation) {

        this.streamType = streamType;
        this.streamId = streamId;
        this.streamName = streamName;
        this.unitName = unitName;
        this.unitIcon = unitIcon;
        this.control = control;
        this.keyType = keyType;
        this.keyValue = keyValue;
        this.operation = null;
    }

    @Override
    public final String title() {
        return title;
    }

    @Override
    public final String streamtype() {
        return streamType;
    }

    @Override
    public final String streamid() {
        return streamId;
    }

    @Override
    public final String streamname() {
        return streamName;
    }

    @Override
    public final String unitname() {
        return unitName;
    }

    @Override
    public final String uniticon() {
        return unitIcon;
    }

    @Override
    public final String control() {
        return control;
    }

    @Override
    public final boolean isControl() {
        // This is true for all four constants, since each passes "1". A null control would give
        // false instead of an exception.
        return "1".equals(control);
    }

    @Override
    public final String keytype() {
        return keyType;
    }

    @Override
    public final Map<String, String> keyvalue() {
        return keyValue;
    }

    @Override
    public final ControlMode getControlMode() {
        return operation;
    }

}
