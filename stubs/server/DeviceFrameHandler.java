package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's cloud (device screen: /device/bindmodify renames, /device/disbind
 * unbinds, /device/admin names the admin account, /device/msg/receive sets the push setting,
 * /device/softversion/query and issue offer and install the device's waiting firmware release;
 * timers /device/time/get, save, del, count, refresh; the stream history /stream/logs/get).
 */
public final class DeviceFrameHandler {

    private final CloudStore store;
    private final Gson gson = new Gson();

    DeviceFrameHandler(CloudServer server) {
        this.store = server.store;
        server.route("/device/bindmodify", this::rename);
        server.route("/device/disbind", this::disbind);
        server.route("/device/admin", this::admin);
        server.route("/device/msg/receive", this::msgReceive);
        server.route("/device/softversion/query", this::softQuery);
        server.route("/device/softversion/issue", c -> softIssue(server, c));
        server.route("/device/time/get", this::timeGet);
        server.route("/device/time/save", this::timeSave);
        server.route("/device/time/del", this::timeDel);
        server.route("/device/time/count", this::timeCount);
        server.route("/device/time/refresh", this::timeRefresh);
        server.route("/stream/logs/get", this::logs);
    }

    // ---- looking (tests) ----

    /** The stored name of a device, or null when it is gone. */
    public static String name(CloudServer server, long feedId) {
        synchronized (server.store) {
            CloudStore.Device d = server.store.devices.get(feedId);
            return d == null ? null : d.name;
        }
    }

    /** The push setting (msgreceive) of a device, or -1. */
    public static int msgReceive(CloudServer server, long feedId) {
        synchronized (server.store) {
            CloudStore.Device d = server.store.devices.get(feedId);
            return d == null ? -1 : d.msgReceive;
        }
    }

    /** The device's timers as "expression|state|streams", in id order. */
    public static List<String> timers(CloudServer server, long feedId) {
        synchronized (server.store) {
            List<String> list = new ArrayList<>();
            for (CloudStore.Timer t : server.store.timers) {
                if (t.feedId == feedId) list.add(t.expression + "|" + t.state + "|" + t.streams);
            }
            return list;
        }
    }

    // ---- device menu ----

    /** BindModifyRequest: deviceid, devicename. */
    private Object rename(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceById(a, c.param("deviceid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        String name = c.param("devicename");
        if (name == null || name.trim().isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "名称不能为空");
        d.name = name;
        return Call.ok();
    }

    /** DeviceDisbindRequest: deviceid. The device, its sub-devices and their timers go. */
    private Object disbind(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceById(a, c.param("deviceid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        for (Iterator<CloudStore.Device> it = store.devices.values().iterator(); it.hasNext(); ) {
            CloudStore.Device x = it.next();
            if (x == d || x.parentFeedId == d.feedId) {
                store.timers.removeIf(t -> t.feedId == x.feedId);
                it.remove();
            }
        }
        return Call.ok();
    }

    /** DeviceAdminRequest (token, uuid) -> isbind, adminphone: the account the device is bound to. */
    private Object admin(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String uuid = c.param("uuid");
        Map<String, Object> m = Call.ok();
        m.put("isbind", 0);
        for (CloudStore.Device d : store.devices.values()) {
            if (uuid != null && uuid.equals(d.uuid)) {
                m.put("isbind", 1);
                m.put("adminphone", d.owner.phone);
                break;
            }
        }
        return m;
    }

    /** deviceid, msgreceive ("0" or "1"). */
    private Object msgReceive(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceById(a, c.param("deviceid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        String value = c.param("msgreceive");
        if (!"0".equals(value) && !"1".equals(value)) return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        d.msgReceive = Integer.parseInt(value);
        return Call.ok();
    }

    /** A firmware release waiting for the device (tests). */
    public static void release(CloudServer server, long feedId, String version) {
        synchronized (server.store) {
            server.store.devices.get(feedId).lastVersion = version;
        }
    }

    /** feed_id -> resultlist [_soft_version]: the waiting release, else the version the device runs. */
    private Object softQuery(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feed_id"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        CloudStore.Stream running = d.streams.get("_soft_version");
        String version = d.lastVersion != null ? d.lastVersion : running == null ? null : running.value;
        List<Map<String, Object>> list = new ArrayList<>();
        if (version != null) list.add(java.util.Collections.singletonMap("_soft_version", version));
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** feedid: the device installs the waiting release a second later and reports its new _soft_version. */
    private Object softIssue(CloudServer server, Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feedid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        if (d.lastVersion == null) return Call.answer(CloudStore.BAD_PARAM, "已是最新版本");
        if (!d.online) return Call.answer(CloudStore.DEVICE_OFFLINE, "设备不在线");
        String version = d.lastVersion;
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (store) {
                d.version = version;
                d.lastVersion = null;
                DeviceHandler.report(server, d, "_soft_version", version);
            }
        }, "cloud-firmware").start();
        return Call.ok();
    }

    // ---- timers ----

    /** DeviceTimeGetRequest: feed_id -> resultlist (id, feed_id, type, state, synchronState, expression, streams). */
    private Object timeGet(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feed_id"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (CloudStore.Timer t : store.timers) {
            if (t.feedId != d.feedId) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", t.id);
            r.put("feed_id", t.feedId);
            r.put("type", t.type);
            r.put("state", t.state);
            r.put("synchronState", t.sync);
            r.put("expression", t.expression);
            r.put("streams", t.streams);
            list.add(r);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** DeviceTimeSaveRequest: id (0: new), feed_id, type, state, expression, streams. */
    private Object timeSave(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feed_id"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        String expression = c.param("expression");
        JsonElement streams = c.json == null ? null : c.json.get("streams");
        if (expression == null || expression.trim().split("\\s+").length != 6
                || streams == null || !streams.isJsonArray() || streams.getAsJsonArray().size() == 0) {
            return Call.answer(CloudStore.BAD_PARAM, "定时参数错误");
        }
        long id = c.longParam("id");
        CloudStore.Timer t = null;
        if (id > 0) {
            for (CloudStore.Timer x : store.timers) {
                if (x.id == id && x.feedId == d.feedId) t = x;
            }
            if (t == null) return Call.answer(CloudStore.NO_DATA, "定时不存在");
        } else {
            t = new CloudStore.Timer();
            t.id = store.nextTimerId();
            t.feedId = d.feedId;
            store.timers.add(t);
        }
        int state = (int) c.longParam("state");
        if (d.online) t.sync = 1;
        else if (t.expression == null) t.sync = 2;
        else if (state != t.state) t.sync = state == 1 ? 8 : 10;
        else t.sync = 5;
        t.type = (int) Math.max(c.longParam("type"), 1);
        t.state = state;
        t.expression = expression;
        t.streams = gson.toJson(streams);
        return Call.ok();
    }

    /** DeviceTimeDelRequest: feed_id, ids. */
    private Object timeDel(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feed_id"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        if (c.json == null || !c.json.has("ids") || !c.json.get("ids").isJsonArray()) {
            return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        }
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : c.json.getAsJsonArray("ids")) ids.add(e.getAsInt());
        boolean removed = store.timers.removeIf(t -> t.feedId == d.feedId && ids.contains(t.id));
        return removed ? Call.ok() : Call.answer(CloudStore.NO_DATA, "定时不存在");
    }

    /** feedid -> count of the device's timers. */
    private Object timeCount(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feedid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        int count = 0;
        for (CloudStore.Timer t : store.timers) {
            if (t.feedId == d.feedId) count++;
        }
        Map<String, Object> m = Call.ok();
        m.put("count", count);
        return m;
    }

    /** feedid: the timers' kept state is current here (nothing runs them), so only checked. */
    private Object timeRefresh(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        if (store.deviceFor(a, c.longParam("feedid")) == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        return Call.ok();
    }

    // ---- stream history ----

    /**
     * GetDeviceStreamsLogsRequest: feed_id, token, date (yyyyMMdd), pagenum (from 1), pagesize ->
     * resultlist of f_i (feed id), t (yyyyMMddHHmmss), c (JSON [{stream_id, datapoints:[{at, value}]}]),
     * newest first.
     */
    private Object logs(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feed_id"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        String date = c.param("date");
        long page = Math.max(1, c.longParam("pagenum")); // the charts ask for page 0
        long size = c.longParam("pagesize");
        if (date == null || c.longParam("pagenum") < 0 || size < 1) return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        List<CloudStore.StreamLog> day = new ArrayList<>();
        for (int i = store.streamLogs.size() - 1; i >= 0; i--) {
            CloudStore.StreamLog l = store.streamLogs.get(i);
            if (l.feedId == d.feedId && compact(l.at).startsWith(date)) day.add(l);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (long i = (page - 1) * size; i < Math.min(day.size(), page * size); i++) {
            CloudStore.StreamLog l = day.get((int) i);
            List<Map<String, Object>> content = new ArrayList<>();
            for (Map.Entry<String, String> e : l.values.entrySet()) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("at", l.at);
                point.put("value", e.getValue());
                List<Object> points = new ArrayList<>();
                points.add(point);
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("stream_id", e.getKey());
                s.put("datapoints", points);
                content.add(s);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("f_i", String.valueOf(l.feedId));
            r.put("t", compact(l.at));
            r.put("c", gson.toJson(content));
            list.add(r);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** "2024-01-02 03:04:05" -> "20240102030405". */
    private static String compact(String at) {
        return at.replaceAll("[^0-9]", "");
    }
}
