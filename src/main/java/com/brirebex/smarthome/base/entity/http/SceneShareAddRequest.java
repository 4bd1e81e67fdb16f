package com.brirebex.smarthome.base.entity.http;

/**
 * 描述:分享场景
 */
public class SceneShareAddRequest {

    @Override
    public String toString() {
        return "SceneShareAddRequest{" +
                '}';
    }
}
