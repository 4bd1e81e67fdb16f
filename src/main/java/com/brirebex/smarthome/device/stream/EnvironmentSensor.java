/*
 * Describes five read-only sensor streams as enum constants: temperature, humidity and three
 * particulate readings. Each one exposes fixed metadata through ControllableStream. Every constant
 * passes control "0", so isControl returns false for all of them. The constructor never assigns
 * operation, which leaves getControlMode returning null. keyValue is the empty map from
 * Collections rather than null, so callers can iterate it without a null check, but they cannot
 * add to it.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;

import java.util.Collections;
import java.util.Map;

public enum EnvironmentSensor implements ControllableStream {

    /**
     * The ids temperature1 and humidity1 are also used by the TEMPERATURE and HUMIDITY constants
     * of VoiceControlPanel.
     */
    TEMPERATURE("标准", "temperature1", "温度", "度", "", "0", "string", Collections.<String, String>emptyMap()),
    HUMIDITY("标准", "humidity1", "湿度", "%", "", "0", "string", Collections.<String, String>emptyMap()),
    PM1("标准", "pm1", "PM1.0", "度", "", "0", "string", Collections.<String, String>emptyMap()),
    PM25("标准", "pm25", "PM2.5", "度", "", "0", "string", Collections.<String, String>emptyMap()),
    PM10("标准", "pm10", "PM10", "度", "", "0", "string", Collections.<String, String>emptyMap());

    public String streamType;
    public String streamId;
    public String streamName;
    public String unitName;
    public String unitIcon;
    public String control;
    public Map<String, String> keyValue;
    public String keyType;
    public ControlMode operation;
    public String title = "wifi推窗器";

    /**
     * This constructor has no ControlMode parameter, so operation keeps its default null for every
     * constant.
     */
    EnvironmentSensor(String streamType, String streamId, String streamName, String unitName, String unitIcon, String control, String keyType, Map<String, String> keyValue) {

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
        // This gives false for every constant here, since each one passes "0". Putting the literal
        // first keeps a null control from throwing.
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
