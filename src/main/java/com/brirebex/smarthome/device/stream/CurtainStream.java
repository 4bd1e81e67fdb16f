/*
 * Lists the three curtain motor streams as ControllableStream constants. Each carries type, id,
 * name, unit name and icon, control flag, value type, a label map from DeviceLabels and an
 * optional ControlMode. The getters expose these fields unchanged, and isControl compares the flag
 * with "1". WORK1 is the only constant here with a mode, which StreamSetting.createAdapter needs
 * to build a spinner.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

/**
 * 窗帘电机流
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
 * 打开关闭 percentage1
 * 参数类型 标准
 * 参数名称 开合程度
 * 量纲名称 百分比
 * 控制 1可控制
 * <p>
 * ——————————————————————————————————
 * 打开关闭 work1
 * 参数类型 标准
 * 参数名称 操作
 * 控制 1可控制
 * <p>
 * ——————————————————————————————————
 * 打开关闭 reverse1
 * 参数类型 标准
 * 参数名称 开关反向
 * 控制 1可控制
 */
public enum CurtainStream implements ControllableStream {

    /**
     * The two strings after the name are unit name and unit icon, so the percent sign sits in the
     * icon slot. The mode is null, so this stream cannot back a StreamSetting spinner.
     */
    PERCENTAGE1("标准", "percentage1", "开合程度", "百分比", "%", "1", "string", DeviceLabels.valueRanges, null),
    /**
     * Through OPEN_CLOSE_PAUSE, spinner positions 1 to 3 map to "1" to "3", and any other stored
     * text maps back to position 0.
     */
    WORK1("标准", "work1", "操作", "", "", "1", "string", DeviceLabels.controlActions, ControlMode.OPEN_CLOSE_PAUSE),
    /**
     * Like PERCENTAGE1, it has no control mode; keyvalue returns DeviceLabels.motorDirections.
     */
    REVERSE1("标准", "reverse1", "开关反向", "", "", "1", "string", DeviceLabels.motorDirections, null),;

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
     * Using "1".equals means a null flag gives false instead of throwing.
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
     * Returns null for PERCENTAGE1 and REVERSE1, and OPEN_CLOSE_PAUSE for WORK1.
     */
    @Override
    public final ControlMode getControlMode() {
        return controlMode;
    }

    //------------------------------------------------------

    /**
     * 设备分类标题
     */
    public String titleText = "rsd窗帘电机";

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

    CurtainStream(String streamType,
                  String streamId,
                  String streamName,
                  String unitName,
                  String unitIcon,
                  String controlFlag,
                  String keyType,
                  Map<String, String> keyValue,
                  ControlMode controlMode) {
        // Plain field copies. titleText is not a parameter; its initializer gives every constant
        // the same title before this body runs.
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamName = streamName;
        this.unitName = unitName;
        this.unitIcon = unitIcon;
        this.controlFlag = controlFlag;
        this.keyType = keyType;
        this.keyValue = keyValue;
        this.controlMode = controlMode;
    }

}
