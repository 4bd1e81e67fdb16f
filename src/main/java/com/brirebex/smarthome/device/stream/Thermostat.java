/*
 * Lists a thermostat's streams: temperature value, room temperature, power, mode and fan speed.
 * All five pass control "1", so isControl is true for each. The two temperature streams carry no
 * label map, while power, mode and fan speed use the powerStates, coolHeatModes and fanSpeeds
 * maps. The constructor takes no ControlMode, so operation stays null for every constant.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

public enum Thermostat implements ControllableStream {

    /**
     * The two temperature ids differ: TEMPERATURE is "temperature" and TEMPERATURE1 is
     * "temperature1". Only the second matches the id used in EnvironmentSensor and
     * VoiceControlPanel.
     */
    TEMPERATURE("标准", "temperature", "温度值", "", "", "1", "string", null),
    TEMPERATURE1("标准", "temperature1", "室温", "", "", "1", "string", null),
    POWER("标准", "power", "开关机", "", "", "1", "string", DeviceLabels.powerStates),
    HEAT("标准", "heat", "模式", "", "", "1", "string", DeviceLabels.coolHeatModes),
    WIND("标准", "wind", "风速", "", "", "1", "string", DeviceLabels.fanSpeeds);

    public String streamType;
    public String streamId;
    public String streamName;
    public String unitName;
    public String unitIcon;
    public String control;
    public Map<String, String> keyValue;
    public String keyType;
    public ControlMode operation;
    public String title = "wifi温控器";

    Thermostat(String streamType, String streamId, String streamName, String unitName, String unitIcon, String control, String keyType, Map<String, String> keyValue) {

        this.streamType = streamType;
        this.streamId = streamId;
        this.streamName = streamName;
        this.unitName = unitName;
        this.unitIcon = unitIcon;
        this.control = control;
        this.keyType = keyType;
        this.keyValue = keyValue;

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
        return "1".equals(control);
    }

    @Override
    public final String keytype() {
        return keyType;
    }

    @Override
    public final Map<String, String> keyvalue() {
        // This is null for TEMPERATURE and TEMPERATURE1, so callers need a null check before
        // reading labels.
        return keyValue;
    }

    @Override
    public final ControlMode getControlMode() {
        return operation;
    }

}
