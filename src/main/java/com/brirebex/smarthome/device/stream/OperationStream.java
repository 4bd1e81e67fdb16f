/*
 * Declares three generic operation streams as ControllableStream constants, all with empty unit
 * fields and string value type. The constructor accepts a label map and a mode but stores null for
 * both, so keyvalue and getControlMode return null for every constant. Only ATTRIBUTE1 has flag
 * "0", so isControl is false for it and true for CONTROL1 and OPERATE1.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.binding.ControllableStream;

import java.util.Map;

public enum OperationStream implements ControllableStream {

    /**
     * Flag "0" makes isControl false for this constant.
     */
    ATTRIBUTE1("标准", "attribute1", "属性", "", "", "0", "string",null, null),
    CONTROL1("标准", "control1", "控制", "", "", "1", "string",null, null),
    OPERATE1("标准", "operate1", "操作", "", "", "1", "string",null, null),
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
     * Null-safe comparison with "1".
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

    @Override
    public final ControlMode getControlMode() {
        return controlMode;
    }

    //------------------------------------------------------

    public String titleText = "rsd插座";

    /**
     * Public, non-final fields; each constant is one shared instance, so a reassignment is seen
     * everywhere the constant is used.
     */
    public String streamType;

    public String streamId;

    public String streamName;

    public String unitName;

    public String unitIcon;

    public String controlFlag;

    public String keyType;

    public Map<String, String> keyValue;

    public ControlMode controlMode;

    //------------------------------------------------------

    OperationStream(String streamType,
                    String streamId,
                    String streamName,
                    String unitName,
                    String unitIcon,
                    String controlFlag,
                    String keyType,
                    Map<String, String> keyValue,
                    ControlMode controlMode) {
        // The last two arguments are not stored: keyValue and controlMode are assigned null
        // directly, so passing a map or mode here has no effect.
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamName = streamName;
        this.unitName = unitName;
        this.unitIcon = unitIcon;
        this.controlFlag = controlFlag;
        this.keyType = keyType;
        this.keyValue = null;
        this.controlMode = null;
    }
}
