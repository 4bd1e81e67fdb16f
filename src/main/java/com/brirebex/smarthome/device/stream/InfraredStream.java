/*
 * Lists three infrared device streams as ControllableStream constants, all flagged "1", so
 * isControl is true for each. The constructor stores metadata in public fields, and the getters
 * return them unchanged. The constructor has no mode parameter, so getControlMode returns null for
 * every constant.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

/**
 * WIFI红外宝流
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
 * <p>
 * <p>
 * 标准 learn1
 * 参数类型 标准
 * 参数名称 学习
 * 控制 1可控制
 */
public enum InfraredStream implements ControllableStream{

    /**
     * Labels come from DeviceLabels.batteryStates.
     */
    LEARN1("标准", "learn1", "学习", "", "", "1", "string",DeviceLabels.batteryStates),
    /**
     * LEARNDATA1 and SENDCONTROL1 have no label map, so keyvalue returns null for them.
     */
    LEARNDATA1("标准", "learndata1", "学习上报", "", "", "1", "string", null),
    SENDCONTROL1("标准", "sendcontrol1", "发送控制", "", "", "1", "string", null),
    ;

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
     * Null-safe: a null flag gives false.
     */
    @Override
    public final boolean isControl() {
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

    /**
     * Always null, because no constructor argument sets controlMode.
     */
    @Override
    public final ControlMode getControlMode() {
        return controlMode;
    }

    //------------------------------------------------------

    /**
     * 设备分类标题
     */
    public String titleText = "WIFI红外宝";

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

    InfraredStream(String streamType,
                   String streamId,
                   String streamName,
                   String unitName,
                   String unitIcon,
                   String controlFlag,
                   String keyType,
                   Map<String, String> keyValue) {
        // titleText is filled by its initializer before this body, so all three constants share
        // it.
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
