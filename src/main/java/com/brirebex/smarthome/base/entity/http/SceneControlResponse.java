/*
 * Result of running a scene: the inherited code and msg plus offlinefeedid, which toString prints
 * quoted and shows as null when absent.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:执行场景的结果
 */
public class SceneControlResponse extends BaseResponse {

    /** 离线设备的feed id */
    public String offlinefeedid;

    @Override
    public String toString() {
        return "SceneControlResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", offlinefeedid='" + offlinefeedid + '\'' +
                '}';
    }
}
