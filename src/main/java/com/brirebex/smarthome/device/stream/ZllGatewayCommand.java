/*
 * Lists six command streams for this gateway type as ControllableStream constants, all flagged
 * "1", so isControl is true for each. The constructor stores public metadata fields, each paired
 * with a default-value map from DeviceLabels. No mode is set, so getControlMode returns null for
 * every constant.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;

import java.util.Map;

/**
 * zll 网关指令流
 */
public enum ZllGatewayCommand implements ControllableStream {

    /**
     * Shares the ids joinnetwork1, deldevice1, reboot1 and queryinfo1, and their DeviceLabels
     * maps, with GatewayCommand; only the enum type tells them apart.
     */
    JOINNETWORK1("标准", "joinnetwork1", "入网", "", "", "1", "string", DeviceLabels.powerOnDefaults),
    RESETDATA1("标准", "resetdata1", " 复位zll所有数据", "", "", "1", "string", DeviceLabels.resetDefaults),
    DELDEVICE1("标准", "deldevice1", "删除设备", "", "", "1", "string", DeviceLabels.deleteDefaults),
    REBOOT1("标准", "reboot1", "重启", "", "", "1", "string", DeviceLabels.rebootDefaults),
    /**
     * Has its own id, rebootzll1, with DeviceLabels.restartDefaults, separate from REBOOT1.
     */
    REBOOTZLL1("标准", "rebootzll1", "重启zll", "", "", "1", "string", DeviceLabels.restartDefaults),
    QUERYINFO1("标准", "queryinfo1", "获取网关信息", "", "", "1", "string", DeviceLabels.gatewayInfoDefaults),;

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
     * Null-safe: a null or non-"1" flag gives false.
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
     * Always null, because the constructor has no mode parameter.
     */
    @Override
    public final ControlMode getControlMode() {
        return controlMode;
    }

    //------------------------------------------------------

    /**
     * 设备分类标题
     */
    public String titleText = "zll网关";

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

    ZllGatewayCommand(String streamType,
                      String streamId,
                      String streamName,
                      String unitName,
                      String unitIcon,
                      String controlFlag,
                      String keyType,
                      Map<String, String> keyValue) {
        // Plain field copies. titleText is set by its initializer, and all fields stay public and
        // reassignable on the shared constants.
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
