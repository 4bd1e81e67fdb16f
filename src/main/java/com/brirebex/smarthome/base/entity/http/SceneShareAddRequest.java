/*
 * Request body for sharing scenes: the phone number of the person receiving them and the ids of
 * the scenes to share.
 */
package com.brirebex.smarthome.base.entity.http;

import java.util.List;

/**
 * 描述:分享场景
 */
public class SceneShareAddRequest {

    /** 被分享人手机号 */
    public String phone;
    /** 场景id */
    public List<String> sceneIds;

    @Override
    public String toString() {
        return "SceneShareAddRequest{" +
                "phone='" + phone + '\'' +
                ", sceneIds=" + sceneIds +
                '}';
    }
}
