/*
 * Reply carrying the inherited code and msg plus one NewScene as its result.
 */
package com.brirebex.smarthome.base.entity.http;

import com.brirebex.smarthome.base.entity.scene.NewScene;

public class SceneGetListDetailResponse extends BaseResponse {

    public NewScene result;
}
