/*
 * Declares temperature and humidity streams as read-only ControllableStream constants. Both have
 * flag "0", so isControl is false, and each has a unit name. Each uses an empty immutable label
 * map instead of null. The constructor has no mode argument, which leaves controlMode null for
 * both.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;

import java.util.Collections;
import java.util.Map;

/**
 * WIFI推窗器流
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
 *
 *
 * -------------------------------------------------------
 * 实时状态 temperature1
 * 参数类型 标准
 * 参数名称 温度
 * 量纲名称 度
 * 控制 0不可控制
 * <p>
 * -------------------------------------------------------
 * 实时状态 humidity1
 * 参数类型 标准
 * 参数名称 湿度
 * 量纲名称 %
 * 控制 0不可控制
 *
 */
public enum SensorStream implements ControllableStream {

    /**
     * Collections.emptyMap gives keyvalue a non-null, empty, immutable map, so lookups return null
     * and puts throw UnsupportedOperationException.
     */
    TEMPERATURE("标准", "temperature1", "温度", "度", "", "0", "string", Collections.emptyMap()),
    /**
     * The unit is stored as the unit name, and the icon slot stays empty.
     */
    HUMIDITY("标准", "humidity1", "湿度", "%", "", "0", "string", Collections.emptyMap()),;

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
     * False for both constants, since their flag is "0".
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
     * Always null here, because controlMode is never assigned.
     */
    @Override
    public final ControlMode getControlMode() {
        return controlMode;
    }

    //------------------------------------------------------

    /**
     * 设备分类标题
     */
    public String titleText = "wifi推窗器";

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

    SensorStream(String streamType,
                 String streamId,
                 String streamName,
                 String unitName,
                 String unitIcon,
                 String controlFlag,
                 String keyType,
                 Map<String, String> keyValue) {
        // titleText comes from its initializer before this body runs, giving both constants the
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
