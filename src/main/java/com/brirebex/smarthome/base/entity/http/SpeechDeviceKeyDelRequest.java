/*
 * Request body that carries only the id of the entry to delete; there is no constructor, so the id
 * is assigned directly.
 */
package com.brirebex.smarthome.base.entity.http;

/**
 * Desc: 语音设备key设置，删除，请求参数
 */

public class SpeechDeviceKeyDelRequest {

    public String id;

    @Override
    public String toString() {
        return "SpeechDeviceKeyDelRequest{" +
                "id='" + id + '\'' +
                '}';
    }
}
