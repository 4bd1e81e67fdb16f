/*
 * Holds a uuid string and the UUIDA type resolved from it. Every link-specific getter here returns
 * null, so a subclass overrides only the parts its own link type carries.
 */
package com.brirebex.smarthome.device.uuida.info;

import com.brirebex.smarthome.device.uuida.UUIDA;

/**
 * UUIDA 解析基类: the uuid and its type; the parts of other link types are null here.
 */
public class BaseUUIDAInfo {

    public String uuid;
    public UUIDA uuida;

    public BaseUUIDAInfo(String uuid) {
        this.uuid = uuid;
        // uuida is resolved once, here. Both fields are public, so assigning uuid later does not
        // update uuida.
        this.uuida = UUIDA.getUUIDA(uuid);
    }

    public String uuid() {
        return uuid;
    }

    public String wifiDate() {
        return null;
    }

    public String wifiSerial() {
        return null;
    }

    public String wifiRandomPwd() {
        return null;
    }

    public String cameraSnid() {
        return null;
    }

    public String cateyeBdyName() {
        return null;
    }

    public String zigbeeIEEE() {
        return null;
    }

    public String s433IEEE() {
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseUUIDAInfo{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", uuida=").append(uuida);
        sb.append('}');
        return sb.toString();
    }
}
