/*
 * Enumerates the switchable outputs of a plug: four socket streams (plugseat1–4) and six power
 * switches (power1–6). Every constant is controllable, uses the shared switchStates label map and
 * the OPEN_CLOSE control mode. The accessors return these constructor-set values unchanged.
 * PowerOutlet and UsbPlugStrip use the same title string, so a title alone does not tell which of
 * these enums a stream came from.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

public enum PlugPowerSwitch implements ControllableStream {

    /**
     * All ten constants differ only in streamId and display name. Apart from the constant's own
     * name, streamId is the only per-constant identifier, so a new row needs an id that is not
     * already used.
     */
    PLUGSEAT1("标准", "plugseat1", "插孔一", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    PLUGSEAT2("标准", "plugseat2", "插孔二", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    PLUGSEAT3("标准", "plugseat3", "插孔三", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    PLUGSEAT4("标准", "plugseat4", "插孔四", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),

    /**
     * PowerOutlet also uses the ids power1–power4, but there they map to sceneTriggers instead of
     * switchStates. The same id therefore reads differently depending on which enum it is resolved
     * against.
     */
    POWER1("标准", "power1", "开关一", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    POWER2("标准", "power2", "开关二", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    POWER3("标准", "power3", "开关三", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    POWER4("标准", "power4", "开关四", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    POWER5("标准", "power5", "开关五", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),
    /**
     * The comma before the semicolon is legal in an enum constant list and does not add a
     * constant.
     */
    POWER6("标准", "power6", "开关六", "", "", "1", "string", DeviceLabels.switchStates, ControlMode.OPEN_CLOSE),;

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

    PlugPowerSwitch(String streamType, String streamId, String streamName, String unitName, String unitIcon, String control, String keyType, Map<String, String> keyValue, ControlMode operation) {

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
        // This is true for every constant here, since each one passes "1".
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
