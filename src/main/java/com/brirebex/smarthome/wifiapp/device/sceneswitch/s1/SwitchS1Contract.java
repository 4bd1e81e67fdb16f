/*
 * Declares what the S1 scene switch presenter and fragment share: a binding record that ties one
 * device stream to a scene, a presenter interface that adds nothing to the logs presenter, and a
 * view interface that adds one call to receive the bindings keyed by stream id.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s1;

import com.brirebex.smarthome.base.entity.http.SceneSwitchGetSceneResponse;
import com.brirebex.smarthome.wifiapp.device.DeviceLogContracts;

import java.util.Map;

public final class SwitchS1Contract {

    public static final class SwitchS1SceneBinding {
        public String streamId;
        public String value;
        public String id;
        public String sceneId;

        public SwitchS1SceneBinding(SceneSwitchGetSceneResponse.Result result) {
            streamId = result.streamId;
            value = result.value;
            id = result.id;
            sceneId = result.sceneId;
        }

        public SwitchS1SceneBinding(String streamId, String value, String id, String sceneId) {
            this.streamId = streamId;
            this.value = value;
            this.id = id;
            this.sceneId = sceneId;
        }
    }

    public interface SwitchS1ContractPresenter extends DeviceLogContracts.LogsPresenter {

    }

    public interface SwitchS1ContractView extends DeviceLogContracts.LogsView {

        /**
         * The map may be null when no stream is bound; SwitchS1Presenter passes null in that case.
         */
        void setSceneBindings(Map<String, SwitchS1SceneBinding> streamIdBindings);
    }
}
