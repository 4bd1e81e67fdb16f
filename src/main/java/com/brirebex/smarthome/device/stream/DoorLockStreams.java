/*
 * Describes the five data streams of a door lock as enum constants; each constant's eight
 * constructor arguments are copied into public fields and handed back unchanged by the
 * ControllableStream getters. Only STATE1 and OPERATE1 pass control "1", so only they report
 * isControl() true. USERLIST1, APPNUM1 and USERNUM1 pass a null label map, so keyvalue() returns
 * null for them and callers must check before reading entries. The fields are public and not
 * final, and each constant exists once, so an assignment anywhere changes that constant for every
 * user.
 */
package com.brirebex.smarthome.device.stream;

import com.brirebex.smarthome.device.binding.ControllableStream;
import com.brirebex.smarthome.device.binding.ControlMode;
import com.brirebex.smarthome.device.dictionary.DeviceLabels;
import java.util.Map;

public enum DoorLockStreams implements ControllableStream {
    //门动作
    STATE1("标准", "state1", "门动作", "/", "/", "1", "string", DeviceLabels.unlockTypeLabels),
    //用户列表
    USERLIST1("标准", "userlist1", "用户列表", "/", "/", "0", "string", null),
    //用户app账号
    APPNUM1("标准", "appnum1", "用户app账号", "/", "/", "0", "string", null),
    //用户编号
    USERNUM1("标准", "usernum1", "用户编号", "/", "/", "0", "string", null),
    // 操作
    OPERATE1("标准", "operate1", " 操作", "/", "/", "1", "string", DeviceLabels.unlockCommandLabels);

    /**
     * Instance field, so each constant holds its own title. Assigning STATE1.title changes what
     * STATE1.title() returns but leaves OPERATE1.title() as it was.
     */
    public String title = "示例智能门锁";
    @Override
    public final String title() {
        return title;
    }

    public String streamType;
    @Override public final String streamtype() { return streamType; }
    public String streamId;
    @Override public final String streamid() { return streamId; }
    public String streamName;
    @Override public final String streamname() { return streamName; }
    public String unitName;
    @Override public final String unitname() { return unitName; }
    public String unitIcon;
    @Override public final String uniticon() { return unitIcon; }
    public String control;
    @Override public final String control() { return control; }
    /**
     * The literal is on the left so a null control returns false instead of throwing. "1" gives
     * true; "0" or any other text gives false.
     */
    @Override public final boolean isControl() { return "1".equals(control); }
    public String keyType;
    @Override public final String keytype() { return keyType; }
    public Map<String, String> keyValues;
    @Override public final Map<String, String> keyvalue() { return keyValues; }

    DoorLockStreams(String streamType, String streamId, String streamName,
                    String unitName, String unitIcon, String control, String keyType,
                    Map<String, String> keyValues) {
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamName = streamName;
        this.unitName = unitName;
        this.unitIcon = unitIcon;
        this.control = control;
        this.keyType = keyType;
        this.keyValues = keyValues;
    }

    /**
     * Left null by the constructor; getControlMode() returns null until assigned.
     */
    public ControlMode extra;

    @Override
    public final ControlMode getControlMode() {
        return this.extra;
    }
}
