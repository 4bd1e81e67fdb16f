/*
 * Describes the streams of a voice control panel. Six are read-only readings: air quality, light,
 * presence, temperature, humidity and infrared support. Two are controllable inputs, for spoken
 * text and recorded voice. The read-only streams pass control "0" and the two speak streams pass
 * "1", which isControl turns into false and true. Label maps come from two classes both named
 * DeviceLabels, one imported and one referenced by its full package name. The constructor takes no
 * ControlMode, so getControlMode returns null throughout.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Collections;
import java.util.Map;

/**
 * 语音控制板
 *
 */
public enum VoiceControlPanel implements ControllableStream {

    AIRQUALITY1("标准", "airquality1", "空气质量", "", "", "0", "string", DeviceLabels.airQualities),
    LIGHT1("标准", "light1", "光照强度", "", "", "0", "string", DeviceLabels.lightStates),
    /**
     * The labels come from the dictionary DeviceLabels, not from this DeviceLabels.
     */
    STATE1("标准", "state1", "有无人状态", "/", "/", "0", "string", com.brirebex.smarthome.device.dictionary.DeviceLabels.presenceStateLabels),
    /**
     * Temperature and humidity get an empty map from Collections, while SPEAKTEXT and SPEAKVOICE
     * get null. Callers of keyvalue therefore see both an empty map and a missing one.
     */
    TEMPERATURE("标准", "temperature1", "温度", "度", "", "0", "string", Collections.<String, String>emptyMap()),
    HUMIDITY("标准", "humidity1", "湿度", "%", "", "0", "string", Collections.<String, String>emptyMap()),
    SPEAKTEXT("标准", "speaktext", "语音文本", "", "", "1", "string", null),
    SPEAKVOICE("标准", "speakvoice", "语音录音", "", "", "1", "string", null),
    /**
     * This id is mixed-case, unlike every other id here. A case-sensitive comparison such as
     * TextUtils.equals needs it exactly as "IsSupportInfrared".
     */
    ISSUPPORTINFRARED("标准", "IsSupportInfrared", "是否支持红外", "/", "/", "0", "string", DeviceLabels.supportStates);

    public String streamType;
    public String streamId;
    public String streamName;
    public String unitName;
    public String unitIcon;
    public String control;
    public Map<String, String> keyValue;
    public String keyType;
    public ControlMode operation;
    public String title = "wifi语音控制板";

    VoiceControlPanel(String streamType, String streamId, String streamName, String unitName, String unitIcon, String control, String keyType, Map<String, String> keyValue) {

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
        // This is false for the six read-only streams and true only for SPEAKTEXT and SPEAKVOICE.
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
