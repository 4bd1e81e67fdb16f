package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (switch channel names: /speech/device/key/list, add, alt). A
 * channel's name is its voice keyword, kept per device id and stream id.
 */
final class SwitchHandler {

    private final CloudStore store;
    private int nextId = 1;

    SwitchHandler(CloudServer server) {
        this.store = server.store;
        server.route("/speech/device/key/list", this::list);
        server.route("/speech/device/key/add", this::add);
        server.route("/speech/device/key/alt", this::alt);
    }

    /** SpeechDeviceKeyListResponse.resultlist: the device's keywords. */
    private Object list(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String deviceId = c.param("deviceId");
        if (store.deviceById(a, deviceId) == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (CloudStore.SpeechKey k : store.speechKeys) {
            if (!k.deviceId.equals(deviceId)) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", k.id);
            r.put("deviceId", k.deviceId);
            r.put("keyAlias", k.keyAlias);
            r.put("keyStreamid", k.keyStreamid);
            r.put("keyNum", String.valueOf(k.keyNum));
            list.add(r);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** A list of SpeechDeviceKeyAddRequest (deviceId, keyAlias, keyStreamid, keyNum). */
    private Object add(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        JsonElement body = c.body == null || c.body.isEmpty() ? null : new JsonParser().parse(c.body);
        if (body == null || !body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        }
        List<CloudStore.SpeechKey> added = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            CloudStore.SpeechKey k = new CloudStore.SpeechKey();
            k.deviceId = string(o, "deviceId");
            k.keyAlias = string(o, "keyAlias");
            k.keyStreamid = string(o, "keyStreamid");
            k.keyNum = o.has("keyNum") ? o.get("keyNum").getAsInt() : 0;
            if (store.deviceById(a, k.deviceId) == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
            if (k.keyAlias == null || k.keyAlias.isEmpty() || k.keyStreamid == null) {
                return Call.answer(CloudStore.BAD_PARAM, "参数错误");
            }
            added.add(k);
        }
        for (CloudStore.SpeechKey k : added) {
            k.id = String.valueOf(nextId++);
            store.speechKeys.add(k);
        }
        return Call.ok();
    }

    /** Renames the keyword of the given id. */
    private Object alt(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String alias = c.param("keyAlias");
        if (alias == null || alias.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        for (CloudStore.SpeechKey k : store.speechKeys) {
            if (k.id.equals(c.param("id")) && store.deviceById(a, k.deviceId) != null) {
                k.keyAlias = alias;
                return Call.ok();
            }
        }
        return Call.answer(CloudStore.NO_DATA, "关键字不存在");
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
