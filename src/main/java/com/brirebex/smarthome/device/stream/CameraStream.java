/*
 * Describes the single VIDEO stream as an ISteamInfo: type, id, name, unit, control flag, value
 * type and a one-entry value map. Each interface getter returns its matching field, and isControl
 * is derived from the control string.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.base.model.ISteamInfo;

import java.util.Collections;
import java.util.Map;

/**
 * 摄像头流
 */
public enum CameraStream implements ISteamInfo {
    /**
     * Control flag "1" makes isControl true. The value map comes from Collections.singletonMap, so
     * any call that tries to modify it throws UnsupportedOperationException.
     */
    VIDEO(0, "标准", "video", "打开摄像", "", "", "1", "string", Collections.singletonMap("1", "/"));


    CameraStream(int index,
                 String streamType,
                 String streamId,
                 String streamName,
                 String unitName,
                 String unitIcon,
                 String control,
                 String keyType,
                 Map keyValue) {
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
        return titleText;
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

    /**
     * Null-safe: a null control yields false, and so does any text other than "1".
     */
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
        return keyValue;
    }

    //------------------------------------------------------

    public String titleText = "rsd插座";

    /**
     * These fields are public and reassignable. As VIDEO is a single shared instance, an
     * assignment here is seen by every user of the constant.
     */
    public String streamType;

    public String streamId;

    public String streamName;

    public String unitName;

    public String unitIcon;

    public String control;

    public String keyType;

    public Map<String, String> keyValue;
}
