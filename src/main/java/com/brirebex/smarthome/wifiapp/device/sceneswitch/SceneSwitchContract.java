/*
 * Groups the presenter and view interfaces of the scene switch screen with SceneSwitchItem, the
 * value the presenter sends the view to tell which scene each switch key is linked to.
 */
package com.brirebex.smarthome.wifiapp.device.sceneswitch;

import com.brirebex.smarthome.base.entity.http.SceneSwitchGetSceneResponse;
import com.brirebex.smarthome.wifiapp.device.DeviceLogContracts;

import java.util.Map;

/**
 * Contract between the scene switch view and its presenter.
 */
public final class SceneSwitchContract {

    public interface Presenter extends DeviceLogContracts.LogsPresenter {

    }

    public interface View extends DeviceLogContracts.LogsView {

        /**
         * The map is keyed by stream id and is null when no key has a linked scene.
         */
        void onSwitchItemsLoaded(Map<String, SceneSwitchItem> items);

    }

    public static final class SceneSwitchItem {
        public String streamId;
        public String value;
        public String id;
        public String sceneId;

        public SceneSwitchItem(String streamId, String value, String id, String sceneId) {
            this.streamId = streamId;
            this.value = value;
            this.id = id;
            this.sceneId = sceneId;
        }

        /**
         * Copies the four fields of one server result across unchanged.
         */
        public SceneSwitchItem(SceneSwitchGetSceneResponse.Result item) {
            this.streamId = item.streamId;
            this.value = item.value;
            this.id = item.id;
            this.sceneId = item.sceneId;
        }
    }
}
