package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (devices: /device/customerbindlist, /device/version/gets,
 * /device/stream/get, /devices/get, /device/stream/update, /device/control, /telecom/nb/deviceinfo).
 * A control command is applied to the stored streams and returned to the owner's WebSocket (1002);
 * a cooker (ATARWKA1) then reports its control1 state as attribute1; a device's own report goes out
 * as a transmission (1005); a gateway's new sub-device as a list change (1004).
 */
final class DeviceHandler {

    private final CloudServer server;
    private final CloudStore store;

    DeviceHandler(CloudServer server) {
        this.server = server;
        this.store = server.store;
        server.route("/device/customerbindlist", this::bindList);
        server.route("/device/version/gets", this::versions);
        server.route("/device/stream/get", this::streams);
        server.route("/devices/get", this::streamsOfFeeds);
        server.route("/device/stream/update", this::streamUpdate);
        server.route("/device/control", this::control);
        server.route("/telecom/nb/deviceinfo", this::nbDeviceInfo);
    }

    /** DeviceCustomerbindlistResponse.resultlist: the account's devices. */
    private Object bindList(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        List<Map<String, Object>> list = new ArrayList<>();
        for (CloudStore.Device d : store.devicesOf(a)) {
            CloudStore.Device p = store.devices.get(d.parentFeedId);
            Map<String, Object> r = row(d, a, 1); // 1: the owner's own device
            if (p != null) {
                r.put("pDeviceId", p.deviceId);
                r.put("pFeedId", p.feedId);
            }
            r.put("directuser", d.directUser);
            r.put("directpwd", d.directPwd);
            r.put("ext3", d.zone);
            list.add(r);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** A DeviceCustomerbindlistResponse.Result row of the device as the account (customer) sees it. */
    static Map<String, Object> row(CloudStore.Device d, CloudStore.Account customer, int mainSubType) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(d.feedId));
        r.put("creater", d.owner.id);
        r.put("customerId", customer.id);
        r.put("phone", customer.phone);
        r.put("deviceId", d.deviceId);
        r.put("feedId", d.feedId);
        r.put("deviceName", d.name);
        r.put("accessKey", d.accessKey);
        r.put("brand", part(d.uuid, 1, 4));
        r.put("device", part(d.uuid, 4, 6));
        r.put("model", part(d.uuid, 6, 8));
        r.put("mainSubType", mainSubType);
        r.put("uuid", d.uuid);
        r.put("servertime", CloudStore.now());
        r.put("source", "0");
        r.put("onLine", d.online);
        r.put("msgreceive", d.msgReceive);
        return r;
    }

    /** DeviceVersionGetsResponse.resultlist: feedid, lastVersion (null: none newer), preVersion. */
    private Object versions(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        List<Map<String, Object>> list = new ArrayList<>();
        for (CloudStore.Device d : store.devicesOf(a)) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("feedid", String.valueOf(d.feedId));
            r.put("lastVersion", d.lastVersion);
            r.put("preVersion", d.version);
            list.add(r);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** GetDeviceStreamResponse.result: feed_id, onLine, streams (stream_id, current_value, at). */
    private Object streams(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feedid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        List<Map<String, Object>> streams = new ArrayList<>();
        for (Map.Entry<String, CloudStore.Stream> e : d.streams.entrySet()) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("stream_id", e.getKey());
            s.put("current_value", e.getValue().value);
            s.put("at", e.getValue().at);
            streams.add(s);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("feed_id", d.feedId);
        result.put("onLine", d.online);
        result.put("streams", streams);
        Map<String, Object> m = Call.ok();
        m.put("result", result);
        return m;
    }

    /** GetDeviceStreamsResponse.resultlist for feedids "1,2" and an optional streamid. */
    private Object streamsOfFeeds(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String streamId = c.param("streamid");
        List<Map<String, Object>> list = new ArrayList<>();
        String feeds = c.param("feedids") == null ? "" : c.param("feedids");
        for (String f : feeds.split(",")) {
            CloudStore.Device d;
            try {
                d = store.deviceFor(a, Long.parseLong(f.trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (d == null) continue;
            for (Map.Entry<String, CloudStore.Stream> e : d.streams.entrySet()) {
                if (streamId != null && !streamId.isEmpty() && !streamId.equals(e.getKey())) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("at", e.getValue().at);
                r.put("current_value", e.getValue().value);
                r.put("stream_id", e.getKey());
                r.put("feed_id", d.feedId);
                list.add(r);
            }
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** DeviceStreamUpdateRequest: feedid, namesorders, kept as the stream "names_orders". */
    private Object streamUpdate(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feedid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        d.streams.put("names_orders", new CloudStore.Stream(c.param("namesorders"), CloudStore.now()));
        return Call.ok();
    }

    /** DeviceControlRequest: feed_id, control [stream_id, current_value, delay] -> serial, feedid. */
    private Object control(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feed_id"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        if (!d.online) return Call.answer(CloudStore.DEVICE_OFFLINE, "设备不在线");
        List<Map<String, Object>> applied = new ArrayList<>();
        if (c.json != null && c.json.has("control") && c.json.get("control").isJsonArray()) {
            for (JsonElement e : c.json.getAsJsonArray("control")) {
                if (!e.isJsonObject()) continue;
                JsonObject cmd = e.getAsJsonObject();
                String id = string(cmd, "stream_id");
                if (id == null) continue;
                String value = string(cmd, "current_value");
                String at = CloudStore.now();
                d.streams.put(id, new CloudStore.Stream(value, at));
                store.logStream(d, id, value, at);
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("stream_id", id);
                s.put("current_value", value);
                s.put("delay", cmd.has("delay") ? cmd.get("delay").getAsInt() : 0);
                s.put("at", at);
                applied.add(s);
            }
        }
        if (applied.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "控制指令为空");
        String serial = store.nextSerial();

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", 0);
        data.put("result", 1);
        data.put("control_resp", "success");
        data.put("device", device(d));
        Map<String, Object> attribute = new LinkedHashMap<>();
        attribute.put("serial", serial);
        attribute.put("sceneserial", "");
        data.put("attribute", attribute);
        data.put("streams", applied);
        server.push.pushData(d.owner, 1002, data);
        for (Map<String, Object> s : applied) {
            if ("control1".equals(s.get("stream_id")) && d.uuid != null && d.uuid.startsWith("ATARWKA1")) report(server, d, "attribute1", (String) s.get("current_value"));
        }

        Map<String, Object> m = Call.ok();
        m.put("serial", serial);
        m.put("feedid", d.feedId);
        return m;
    }

    /** TelecomNBDeviceinfoResponse.deviceInfo of the account's NB device (deviceid). */
    private Object nbDeviceInfo(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceById(a, c.param("deviceid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", d.name);
        info.put("nodeId", d.mac);
        info.put("mac", d.mac);
        info.put("model", part(d.uuid, 6, 8));
        info.put("fwVersion", d.version);
        info.put("swVersion", d.version);
        info.put("status", d.online ? "ONLINE" : "OFFLINE");
        Map<String, Object> m = Call.ok();
        m.put("deviceInfo", info);
        return m;
    }

    /** A device's own stream report, stored and pushed as a transmission (1005, inner 103). */
    static void report(CloudServer server, CloudStore.Device d, String streamId, String value) {
        report(server, d, streamId, value, CloudStore.now());
    }

    /** As above, with the datapoint's at given by the device (kept at the time of the report). */
    static void report(CloudServer server, CloudStore.Device d, String streamId, String value, String pointAt) {
        String at = CloudStore.now();
        d.streams.put(streamId, new CloudStore.Stream(value, at));
        server.store.logStream(d, streamId, value, at);
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("at", pointAt);
        point.put("value", value);
        List<Object> points = new ArrayList<>();
        points.add(point);
        Map<String, Object> stream = new LinkedHashMap<>();
        stream.put("stream_id", streamId);
        stream.put("datapoints", points);
        List<Object> streams = new ArrayList<>();
        streams.add(stream);
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("feed_id", d.feedId);
        device.put("access_key", d.accessKey);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", 103);
        data.put("device", device);
        data.put("streams", streams);
        server.push.pushData(d.owner, 1005, data);
        SceneSwitchHandler.pressed(server, d, streamId, value);
    }

    /** The sub-device d that joined the gateway, pushed as a list change (1004). */
    static void pushSubDevices(CloudServer server, CloudStore.Device gateway, CloudStore.Device d) {
        List<Object> subs = new ArrayList<>();
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("feed_id", d.feedId);
        s.put("type", d.name);
        subs.add(s);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("feed_id", gateway.feedId);
        fields.put("sub", subs);
        server.push.push(gateway.owner, 1004, fields);
    }

    /** ControlReturnMessage.Device with its smartDevice. */
    private static Map<String, Object> device(CloudStore.Device d) {
        Map<String, Object> smart = new LinkedHashMap<>();
        smart.put("access_key", d.accessKey);
        smart.put("brand", part(d.uuid, 1, 4));
        smart.put("creater", d.owner.id);
        smart.put("mac", d.mac);
        smart.put("createtime", d.createTime);
        smart.put("id", d.deviceId);
        smart.put("device", part(d.uuid, 4, 6));
        smart.put("model", part(d.uuid, 6, 8));
        smart.put("uuid", d.uuid);
        smart.put("feed_id", d.feedId);
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("feed_id", d.feedId);
        device.put("access_key", d.accessKey);
        device.put("smartDevice", smart);
        return device;
    }

    private static String part(String uuid, int from, int to) {
        return uuid != null && uuid.length() >= to ? uuid.substring(from, to) : null;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
