/*
 * Lets every activation response be read the same way through the abstract getters, whatever shape
 * its result takes.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:设备激活响应的公共部分, 子类从各自的 result 里取 feed_id, id, access_key
 */
public abstract class DeviceActivatCommonResponse extends BaseResponse {

    public abstract int getFeed_id();

    public abstract String getId();

    public abstract String getAccessKey();

    protected abstract String getResultStr();

    @Override
    public String toString() {
        // getSimpleName makes the prefix the runtime subclass name, for example
        // DeviceThirdActivatResponse{...}. getResultStr supplies the result part, formatted by
        // each subclass.
        return getClass().getSimpleName() + "{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + getResultStr() +
                '}';
    }
}
