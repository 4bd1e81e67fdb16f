/*
 * Declares two plain ISteamInfo streams, VIDEO and PRESET, which have no control mode. The
 * constructor stores each constant's metadata in public fields. The interface getters return those
 * fields unchanged, and isControl is true when the flag equals "1".
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.base.model.ISteamInfo;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Collections;
import java.util.Map;

/**
 * 插座流
 */
public enum DeviceStream implements ISteamInfo{
    /**
     * Same metadata as CameraStream.VIDEO, including the immutable one-entry value map.
     */
    VIDEO("标准", "video", "打开摄像", "", "", "1", "string", Collections.singletonMap("1", "/")),
    /**
     * Value labels come from DeviceLabels.noValueMarks; this constant is also flagged
     * controllable.
     */
    PRESET("标准", "preset", "预置点编号", "", "", "1", "string", DeviceLabels.noValueMarks),;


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
        return controlFlag;
    }

    @Override
    public final boolean isControl() {
        // Null-safe comparison: a null or non-"1" flag yields false.
        return "1".equals(controlFlag);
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

    /**
     * 设备分类标题
     */
    public String titleText = "rsd插座";

    /**
     * 能力类型
     */
    public String streamType;

    /**
     * 能力id
     */
    public String streamId;

    /**
     * 能力名称
     */
    public String streamName;

    /**
     * 量纲名称
     */
    public String unitName;

    /**
     * 量纲图标
     */
    public String unitIcon;

    /**
     * 控制标识 1可控制 0不可控制
     */
    public String controlFlag;

    /**
     * 值类型
     */
    public String keyType;

    /**
     * 值描述
     */
    public Map<String, String> keyValue;

    //------------------------------------------------------

    DeviceStream(String streamType,
                 String streamId,
                 String streamName,
                 String unitName,
                 String unitIcon,
                 String controlFlag,
                 String keyType,
                 Map<String, String> keyValue) {
        // The title is not a constructor argument. titleText is an instance initializer, so both
        // constants get the same text before this body runs, and all fields stay public and
        // reassignable.
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamName = streamName;
        this.unitName = unitName;
        this.unitIcon = unitIcon;
        this.controlFlag = controlFlag;
        this.keyType = keyType;
        this.keyValue = keyValue;
    }


}
