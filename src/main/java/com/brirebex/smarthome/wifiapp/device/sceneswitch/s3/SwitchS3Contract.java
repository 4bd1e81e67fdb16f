/*
 * Groups the S3 screen's view contract with SceneBinding, a plain holder that links one stream to
 * a scene. View adds setStreamInfos on top of the log view; the fragment uses it to receive
 * bindings keyed by stream id. BaseView only extends the logs presenter contract and adds nothing.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s3;

import com.brirebex.smarthome.base.entity.http.SceneSwitchGetSceneResponse;
import com.brirebex.smarthome.wifiapp.device.DeviceLogContracts;

import java.util.Map;

public final class SwitchS3Contract {

    public interface BaseView extends DeviceLogContracts.LogsPresenter {

    }

    public interface View extends DeviceLogContracts.LogsView {
        void setStreamInfos(Map<String, SceneBinding> streamInfos);
    }

    public static final class SceneBinding {
        public String streamId;
        public String value;
        public String id;
        public String sceneId;

        /**
         * Copies the four fields from a scene response entry. A null result throws
         * NullPointerException.
         */
        public SceneBinding(SceneSwitchGetSceneResponse.Result result) {
            this.streamId = result.streamId;
            this.value = result.value;
            this.id = result.id;
            this.sceneId = result.sceneId;
        }

        /**
         * Used when building a binding from an edit event rather than from a server response.
         */
        public SceneBinding(String streamId, String value, String id, String sceneId) {
            this.streamId = streamId;
            this.value = value;
            this.id = id;
            this.sceneId = sceneId;
        }
    }
}
