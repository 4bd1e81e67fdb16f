/*
 * Enumerates the outputs of a power strip: four USB switches and six sockets. Each is a
 * controllable on/off stream backed by switchStates and ControlMode.OPEN_CLOSE. The constants hold
 * only fixed metadata set by the constructor. Every accessor returns a stored field, except
 * isControl, which derives its result from control. The plugseat1–4 ids and the title repeat those
 * in PlugPowerSwitch, so resolving an id such as plugseat1 depends on which enum is consulted.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

public enum UsbPlugStrip implements ControllableStream {

    /**
     * The first USB id is plain "usbpower" with no digit, while the others are
     * usbpower2–usbpower4. Code matching these ids has to use them exactly as written.
     */
    USBPOWER("标准", "usbpower", "USB开关一", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    USBPOWER2("标准", "usbpower2", "USB开关二", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    USBPOWER3("标准", "usbpower3", "USB开关三", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    USBPOWER4("标准", "usbpower4", "USB开关四", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),

    /**
     * Display names here use 插座 where PlugPowerSwitch uses 插孔 for the same plugseat ids, so the
     * label shown for one id differs between the two enums.
     */
    PLUGSEAT1("标准", "plugseat1", "插座一", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    PLUGSEAT2("标准", "plugseat2", "插座二", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    PLUGSEAT3("标准", "plugseat3", "插座三", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    PLUGSEAT4("标准", "plugseat4", "插座四", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    PLUGSEAT5("标准", "plugseat5", "插座五", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    /**
     * This enum has two sockets that PlugPowerSwitch lacks, plugseat5 and plugseat6.
     */
    PLUGSEAT6("标准", "plugseat6", "插座六", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),;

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

    UsbPlugStrip(String streamType, String streamId, String streamName, String unitName, String unitIcon, String control, String keyType, Map<String, String> keyValue, ControlMode operation) {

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
        // This is true for all ten constants, since each passes "1".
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
