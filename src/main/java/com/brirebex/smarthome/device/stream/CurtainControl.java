/*
 * Defines the three streams of a window-pusher device (opening percentage, open/close/pause action
 * and motor reversal) as enum constants that carry fixed display metadata and expose it through
 * the ControllableStream accessors. The constructor sets every field once from the constant's
 * arguments, and each accessor returns a stored field, except isControl, which derives a boolean
 * from control. Only WORK1 carries a ControlMode, so getControlMode returns null for the other
 * two.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

public enum CurtainControl implements ControllableStream {

    /**
     * Every constant passes control "1", so isControl is true for all three. keyValue stores the
     * reference to the DeviceLabels map, not a copy, so any change to that shared map shows up
     * through keyvalue().
     */
    PERCENTAGE1("标准", "percentage1", "开合程度", "百分比", "%", "1", "string", DeviceLabels.valueRanges,null),
    WORK1("标准", "work1", "操作", "", "", "1", "string", DeviceLabels.controlActions, ControlMode.OPEN_CLOSE_PAUSE),
    REVERSE1("标准", "reverse1", "开关反向", "", "", "1", "string", DeviceLabels.motorDirections,null);

    public String streamType;
    public String streamId;
    public String streamName;
    public String unitName;
    public String unitIcon;
    public String control;
    public Map<String, String> keyValue;
    public String keyType;
    public ControlMode operation;
    /**
     * The same initialiser runs for every constant, so title() returns one value across the whole
     * enum.
     */
    public String title = "wifi推窗器";

    CurtainControl(String streamType, String streamId, String streamName, String unitName, String unitIcon, String control, String keyType, Map<String, String> keyValue, ControlMode operation) {

        this.streamType = streamType;
        this.streamId = streamId;
        this.streamName = streamName;
        this.unitName = unitName;
        this.unitIcon = unitIcon;
        this.control = control;
        this.keyType = keyType;
        this.keyValue = keyValue;
        this.operation = operation;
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
        // The literal sits on the left so that a null control gives false rather than throwing.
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
