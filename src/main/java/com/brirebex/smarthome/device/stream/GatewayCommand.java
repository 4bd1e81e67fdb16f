/*
 * Lists six gateway command streams as ControllableStream constants, all flagged "1", so isControl
 * is true for each. The constructor fills public metadata fields, and each constant is paired with
 * a default-value map from DeviceLabels. No mode is passed or assigned, so getControlMode returns
 * null for all of them.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

/**
 * 网关指令流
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
public enum GatewayCommand implements ControllableStream {

    /**
     * JOINNETWORK1 and SUBSETTYPE1 have the same stream name, so tell them apart by streamid.
     */
    JOINNETWORK1("标准", "joinnetwork1", "入网", "", "", "1", "string", DeviceLabels.powerOnDefaults),
    SUBSETTYPE1("标准", "subsettype1", "入网", "", "", "1", "string", DeviceLabels.deviceTypes),
    DELDEVICE1("标准", "deldevice1", "删除设备", "", "", "1", "string", DeviceLabels.deleteDefaults),
    REBOOT1("标准", "reboot1", "重启", "", "", "1", "string", DeviceLabels.rebootDefaults),
    QUERYINFO1("标准", "queryinfo1", "获取网关信息", "", "", "1", "string", DeviceLabels.gatewayInfoDefaults),
    /**
     * Value map comes from DeviceLabels.ringStates.
     */
    RING1("标准", "ring1", "响铃", "", "", "1", "string", DeviceLabels.ringStates),;

    //------------------------------------------------------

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
     * Null-safe comparison; true for all six constants as declared.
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
     * Always null, because controlMode is never assigned.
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

    GatewayCommand(String streamType,
                   String streamId,
                   String streamName,
                   String unitName,
                   String unitIcon,
                   String controlFlag,
                   String keyType,
                   Map<String, String> keyValue) {
        // Plain field copies. titleText comes from its initializer, and all fields remain public
        // and reassignable on the shared constants.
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
