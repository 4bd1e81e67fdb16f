/*
 * Declares the presenter and view contracts for the SwitchS2 screen, both extending the device log
 * contracts. It also defines SceneBinding, a plain holder that links one stream value to a scene.
 * The view receives these bindings as a map keyed by stream id.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s2;

import com.brirebex.smarthome.base.entity.http.SceneSwitchGetSceneResponse;
import com.brirebex.smarthome.wifiapp.device.DeviceLogContracts;

import java.util.Map;

public final class SwitchS2Contract {

    public interface Presenter extends DeviceLogContracts.LogsPresenter {
    }
    
    public interface View extends DeviceLogContracts.LogsView {

        void setStreamBindings(Map<String, SceneBinding> bindingMap);
        
    }
    
    public static final class SceneBinding {
        public String streamId;
        public String value;

        public String id;
        public String sceneId;

        /**
         * Copies the four fields from one scene response result; result must not be null.
         */
        public SceneBinding(SceneSwitchGetSceneResponse.Result result) {
            this.streamId = result.streamId;
            this.value = result.value;
            this.id = result.id;
            this.sceneId = result.sceneId;
        }

        /**
         * Used when an edit event supplies the binding values directly, ahead of the server
         * reload.
         */
        public SceneBinding(String streamId, String value, String id, String sceneId) {
            this.streamId = streamId;
            this.value = value;
            this.id = id;
            this.sceneId = sceneId;
        }
    }
}
