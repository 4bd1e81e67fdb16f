/*
 * Request to create a scene, pairing the user token with the NewScene to add. toString prints
 * both.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.entity.scene.NewScene;

/**
 * 描述:新增场景, 发给服务器的是 newScene
 */
public class AddNewSceneRequest {

    public String token;
    public NewScene newScene;

    /**
     * Both values are stored as given; null is not rejected.
     */
    public AddNewSceneRequest(String token, NewScene newScene) {
        this.token = token;
        this.newScene = newScene;
    }

    @Override
    public String toString() {
        return "AddNewSceneRequest{" +
                "token='" + token + '\'' +
                ", newScene=" + newScene +
                '}';
    }
}
