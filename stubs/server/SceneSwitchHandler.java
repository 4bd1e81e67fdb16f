package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (scene-switch keys: /scene/switch/g, /scene/switch/s,
 * /scene/switch/d). A record binds a scene to one key (stream and value) of a device; the device's
 * report of that key (a press) runs the scene.
 */
final class SceneSwitchHandler {

    private final CloudStore store;

    SceneSwitchHandler(CloudServer server) {
        this.store = server.store;
        server.route("/scene/switch/g", this::list);
        server.route("/scene/switch/s", this::save);
        server.route("/scene/switch/d", this::delete);
    }

    /** SceneSwitchGetSceneResponse.resultlist: id, streamId, value, sceneId of the feed's keys. */
    private Object list(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feedid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (CloudStore.SceneSwitch s : store.sceneSwitches) {
            if (s.feedId != d.feedId) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", s.id);
            r.put("streamId", s.streamId);
            r.put("value", s.value);
            r.put("sceneId", s.sceneId);
            list.add(r);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** SceneSwitchEditSceneRequest: id (empty: new), deviceid, feedid, sceneid, streamid, streamvalue. */
    private Object save(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feedid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        String sceneId = c.param("sceneid");
        String streamId = c.param("streamid");
        if (empty(sceneId) || empty(streamId)) return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        CloudStore.SceneSwitch s = null;
        String id = c.param("id");
        if (!empty(id)) {
            s = find(id);
            if (s == null || s.feedId != d.feedId) return Call.answer(CloudStore.NO_DATA, "记录不存在");
        } else {
            // one record a key: a second save of the same key replaces it
            for (CloudStore.SceneSwitch o : store.sceneSwitches) {
                if (o.feedId == d.feedId && streamId.equals(o.streamId)) s = o;
            }
            if (s == null) s = store.newSceneSwitch(d.feedId);
        }
        s.streamId = streamId;
        s.value = c.param("streamvalue");
        s.sceneId = sceneId;
        return Call.ok();
    }

    /** id: the record to remove. */
    private Object delete(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String id = c.param("id");
        for (Iterator<CloudStore.SceneSwitch> it = store.sceneSwitches.iterator(); it.hasNext(); ) {
            CloudStore.SceneSwitch s = it.next();
            if (s.id.equals(id) && store.deviceFor(a, s.feedId) != null) {
                it.remove();
                return Call.ok();
            }
        }
        return Call.answer(CloudStore.NO_DATA, "记录不存在");
    }

    /** A key the device reports (stream, value) runs the scene bound to it. */
    static void pressed(CloudServer server, CloudStore.Device d, String streamId, String value) {
        for (CloudStore.SceneSwitch s : new ArrayList<>(server.store.sceneSwitches)) {
            if (s.feedId != d.feedId || !streamId.equals(s.streamId)) continue;
            if (s.value != null && !s.value.equals(value)) continue;
            CloudStore.Scene scene = server.store.scenes.get(s.sceneId);
            if (scene != null && server.scenes != null) server.scenes.run(scene);
        }
    }

    private CloudStore.SceneSwitch find(String id) {
        for (CloudStore.SceneSwitch s : store.sceneSwitches) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
