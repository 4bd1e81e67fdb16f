/*
 * Lists three gas device streams as ControllableStream constants, with metadata held in public
 * fields. The constructor takes no ControlMode and never assigns controlMode, so getControlMode
 * returns null for every constant and none of them can feed StreamSetting.createAdapter. isControl
 * reads the flag, and keyvalue can return null, as it does for CONCENTRATION1.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

/**
 * 燃气流
 * <p>
 * title 设备分类标题
 * streamtype 能力类型
 * streamid  能力id
 * streamname 能力名称
 * unitname 量纲名称
 * uniticon 量纲图标
 * control 控制标识
 * keytype 值类型
 * keyvalue 值描述
 */
public enum GasStream implements ControllableStream {

    /**
     * STATE1 and CONCENTRATION1 have flag "0"; CONTROL1 has "1", so isControl is true only for it.
     * Unit name and icon are "/" rather than empty.
     */
    STATE1("标准", "state1", "燃气状态", "/", "/", "0", "string", DeviceLabels.workStatuses),
    /**
     * Has no label map, so keyvalue returns null and callers reading labels must check for it.
     */
    CONCENTRATION1("标准", "concentration1", "可燃气体浓度", "/", "/", "0", "string", null),
    /**
     * Labels come from DeviceLabels.onOffStates; this is the only constant here flagged
     * controllable.
     */
    CONTROL1("标准", "control1", "控制机械手", "/", "/", "1", "string", DeviceLabels.onOffStates),;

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

    /**
     * Null-safe: any flag other than "1" gives false.
     */
    @Override
    public final boolean isControl() {
        return "1".equals(controlFlag);
    }

    @Override
    public final String keytype() {
        return keyType;
    }

    /**
     * Returns null for CONCENTRATION1 and a DeviceLabels map for the other two constants.
     */
    @Override
    public final Map<String, String> keyvalue() {
        return keyValue;
    }

    /**
     * Always null here: the field keeps its default because the constructor has no mode parameter.
     */
    @Override
    public final ControlMode getControlMode() {
        return controlMode;
    }

    //------------------------------------------------------

    /**
     * 设备分类标题
     */
    public String titleText = "燃气";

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

    /**
     * 控制模式
     */
    public ControlMode controlMode;

    //------------------------------------------------------

    GasStream(String streamType,
              String streamId,
              String streamName,
              String unitName,
              String unitIcon,
              String controlFlag,
              String keyType,
              Map<String, String> keyValue) {
        // titleText is set by its initializer before this body runs, so every constant shares the
        // same title.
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
