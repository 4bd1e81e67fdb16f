/*
 * Defines the contract between the S4 scene switch screen and its presenter. The view receives a
 * map of scene items, the presenter adds nothing to the shared log presenter, and SceneSwitchItem
 * carries one scene entry.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch.s4;

import com.brirebex.smarthome.base.entity.http.SceneSwitchGetSceneResponse;
import com.brirebex.smarthome.wifiapp.device.DeviceLogContracts;

import java.util.Map;

public final class SceneSwitchS4Contract {

    public static final class SceneSwitchItem {

        public String streamId;
        public String value;
        public String id;
        public String sceneId;

        /**
         * Copies the four fields straight from a server result, so the result must not be null.
         */
        public SceneSwitchItem(SceneSwitchGetSceneResponse.Result result) {
            this.streamId = result.streamId;
            this.value = result.value;
            this.id = result.id;
            this.sceneId = result.sceneId;
        }

        public SceneSwitchItem(String streamId, String value, String id, String sceneId) {
            this.streamId = streamId;
            this.value = value;
            this.id = id;
            this.sceneId = sceneId;
        }
    }

    public interface SwitchS4View extends DeviceLogContracts.LogsView {

        void showSceneItems(Map<String, SceneSwitchItem> result);
    }

    public interface Presenter extends DeviceLogContracts.LogsPresenter {

    }
}
