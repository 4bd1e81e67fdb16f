package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the maker's cloud (sharing: /device/share/add, /device/share/myshare,
 * /device/share/delete; /scene/share/s, /scene/share/m/g, /scene/share/m/d, /scene/share/o/g,
 * /scene/share/o/d). A device shared with another account is listed in that account's
 * /device/customerbindlist (mainSubType 2, with its window and permissions), may be read and
 * commanded by it inside its window, its push setting (/device/msg/receive) is its own, and /device/disbind by
 * that account drops the share. The owner's
 * share and withdrawal are pushed to that account's bound push id: T1001 shared, T1002 withdrawn.
 */
public final class ShareHandler {

    /** One device shared with one account, for the window and permissions given. */
    static final class DeviceShare {
        CloudStore.Device device;
        CloudStore.Account to;
        String access;
        String timebegin;
        String timeend;
        String datebegin;
        String dateend;
        int weekvalid;
        int type;
        int msgReceive = 1;
    }

    /** One scene shared with one account. */
    static final class SceneShare {
        CloudStore.Scene scene;
        CloudStore.Account to;
    }

    private final CloudStore store;
    private final CloudServer server;
    private final List<DeviceShare> deviceShares = new ArrayList<>();
    private final List<SceneShare> sceneShares = new ArrayList<>();

    ShareHandler(CloudServer server) {
        this.store = server.store;
        this.server = server;
        SELF.put(server, this);
        server.route("/device/share/add", this::shareDevice);
        server.route("/device/share/myshare", this::myShares);
        server.route("/device/share/delete", this::unshareDevice);
        server.route("/scene/share/s", this::shareScenes);
        server.route("/scene/share/m/g", this::mySharedScenes);
        server.route("/scene/share/m/d", this::deleteSceneMembers);
        server.route("/scene/share/o/g", this::scenesSharedWithMe);
        server.route("/scene/share/o/d", this::deleteScenesSharedWithMe);
        // the owner's own routes, widened to the accounts a device is shared with
        wrap("/device/customerbindlist", this::bindList);
        wrap("/device/disbind", this::disbind);
        wrap("/device/control", (c, own) -> asOwner(c, own, "feed_id"));
        wrap("/device/stream/get", (c, own) -> asOwner(c, own, "feedid"));
        wrap("/device/msg/receive", this::msgReceive);
    }

    interface Wrapped {
        Object answer(Call call, CloudServer.Route own) throws Exception;
    }

    private void wrap(String path, Wrapped w) {
        CloudServer.Route own = server.routeOf(path);
        if (own != null) server.route(path, c -> w.answer(c, own));
    }

    // ---- looking (tests) ----

    /** The phones a device (feed id) is shared with, in share order. */
    public static List<String> sharedWith(CloudServer server, long feedId) {
        ShareHandler h = of(server);
        synchronized (server.store) {
            List<String> list = new ArrayList<>();
            for (DeviceShare s : h.deviceShares) {
                if (s.device.feedId == feedId) list.add(s.to.phone);
            }
            return list;
        }
    }

    /** The share of a device with a phone as "datebegin~dateend timebegin~timeend weekvalid access", or null. */
    public static String shareOf(CloudServer server, long feedId, String phone) {
        ShareHandler h = of(server);
        synchronized (server.store) {
            for (DeviceShare s : h.deviceShares) {
                if (s.device.feedId == feedId && s.to.phone.equals(phone)) {
                    return s.datebegin + "~" + s.dateend + " " + s.timebegin + "~" + s.timeend + " " + s.weekvalid + " " + s.access;
                }
            }
            return null;
        }
    }

    /** The names of the scenes shared with a phone, in share order. */
    public static List<String> scenesSharedWith(CloudServer server, String phone) {
        ShareHandler h = of(server);
        synchronized (server.store) {
            List<String> list = new ArrayList<>();
            for (SceneShare s : h.sceneShares) {
                if (s.to.phone.equals(phone) && server.store.scenes.containsKey(s.scene.id)) list.add(name(s.scene));
            }
            return list;
        }
    }

    /** Shares a device with a phone for a window, as the app's share screen would. */
    public static void shareDevice(CloudServer server, long feedId, String phone, String datebegin, String dateend,
                                   String timebegin, String timeend, int weekvalid) {
        ShareHandler h = of(server);
        synchronized (server.store) {
            CloudStore.Device d = server.store.devices.get(feedId);
            CloudStore.Account to = server.store.accounts.get(phone);
            if (d == null || to == null) throw new IllegalArgumentException("no device or account");
            DeviceShare s = h.shareFor(d, to);
            s.datebegin = datebegin;
            s.dateend = dateend;
            s.timebegin = timebegin;
            s.timeend = timeend;
            s.weekvalid = weekvalid;
            s.type = 2;
        }
    }

    /** A scene of the owner (named, without tasks) shared with a phone; returns the scene id. */
    public static String shareScene(CloudServer server, String ownerPhone, String sceneName, String phone) {
        ShareHandler h = of(server);
        synchronized (server.store) {
            CloudStore.Account owner = server.store.accounts.get(ownerPhone);
            CloudStore.Account to = server.store.accounts.get(phone);
            if (owner == null || to == null) throw new IllegalArgumentException("no account");
            CloudStore.Scene scene = new CloudStore.Scene();
            scene.id = server.store.nextSceneId();
            scene.owner = owner;
            scene.body = new JsonObject();
            scene.body.addProperty("id", scene.id);
            scene.body.addProperty("name", sceneName);
            scene.body.addProperty("owner", owner.id);
            server.store.scenes.put(scene.id, scene);
            SceneShare s = new SceneShare();
            s.scene = scene;
            s.to = to;
            h.sceneShares.add(s);
            return scene.id;
        }
    }

    /** Whether the scene is shared with the account (SceneHandler lists it to it, and lets it read and run it). */
    static boolean sceneShared(CloudServer server, CloudStore.Scene scene, CloudStore.Account to) {
        for (SceneShare s : of(server).sceneShares) {
            if (s.scene == scene && s.to == to) return true;
        }
        return false;
    }

    private static ShareHandler of(CloudServer server) {
        return SELF.get(server);
    }

    /** The handler of each server, for the looks above. */
    private static final Map<CloudServer, ShareHandler> SELF = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    // ---- devices ----

    /** DeviceShareRequest: phone, inShareList [deviceid, access_permission, dates, times, weekvalid, type]. */
    private Object shareDevice(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String phone = c.param("phone");
        CloudStore.Account to = phone == null ? null : store.accounts.get(phone.trim());
        if (to == null) return Call.answer(CloudStore.NO_DATA, "该用户不存在");
        if (to == a) return Call.answer(CloudStore.BAD_PARAM, "不能分享给自己");
        JsonArray list = c.json != null && c.json.has("inShareList") && c.json.get("inShareList").isJsonArray()
                ? c.json.getAsJsonArray("inShareList") : null;
        if (list == null || list.size() == 0) return Call.answer(CloudStore.BAD_PARAM, "没有分享的设备");
        List<CloudStore.Device> devices = new ArrayList<>();
        for (JsonElement e : list) {
            CloudStore.Device d = store.deviceById(a, string(e.getAsJsonObject(), "deviceid"));
            if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
            devices.add(d);
        }
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            DeviceShare s = shareFor(devices.get(i), to);
            s.access = string(o, "access_permission");
            s.timebegin = string(o, "timebegin");
            s.timeend = string(o, "timeend");
            s.datebegin = string(o, "datebegin");
            s.dateend = string(o, "dateend");
            s.weekvalid = o.has("weekvalid") ? o.get("weekvalid").getAsInt() : 127;
            s.type = o.has("type") ? o.get("type").getAsInt() : 2;
            pushShare(devices.get(i), to, "T1001", a.phone + "向你分享了设备" + devices.get(i).name);
        }
        return Call.ok();
    }

    /** DeviceMyShareResponse.resultlist: per shared device, the device and one row per account. */
    private Object myShares(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        Map<CloudStore.Device, Map<String, Object>> items = new LinkedHashMap<>();
        for (DeviceShare s : deviceShares) {
            if (s.device.owner != a || !store.devices.containsKey(s.device.feedId)) continue;
            Map<String, Object> sub = DeviceHandler.row(s.device, s.to, 2);
            window(sub, s);
            rows(items, s.device, "subDeviceList", head -> head.put("mainDevice", DeviceHandler.row(s.device, a, 1))).add(sub);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", new ArrayList<>(items.values()));
        return m;
    }

    /** DeviceUnShareRequest: deviceid, phonelist. */
    private Object unshareDevice(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceById(a, c.param("deviceid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        List<String> phones = strings(c.json, "phonelist");
        if (phones.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "没有选择分享人");
        for (Iterator<DeviceShare> it = deviceShares.iterator(); it.hasNext(); ) {
            DeviceShare s = it.next();
            if (s.device != d || !phones.contains(s.to.phone)) continue;
            it.remove();
            pushShare(d, s.to, "T1002", a.phone + "取消了向你分享的设备" + d.name);
        }
        return Call.ok();
    }

    /** A share pass-through message (PushMsgData.SubShareMessage) to the account's bound push id. */
    private static void pushShare(CloudStore.Device d, CloudStore.Account to, String code, String text) {
        if (to.pushId == null) return;
        JsonObject msg = new JsonObject();
        msg.addProperty("code", code);
        msg.addProperty("t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        msg.addProperty("title", "设备分享");
        msg.addProperty("msg", text);
        msg.addProperty("devicename", d.name);
        msg.addProperty("devicetype", String.valueOf(DeviceHandler.row(d, to, 2).get("device")));
        msg.addProperty("feed_id", d.feedId);
        msg.addProperty("uuid", d.uuid);
        AccountHandler.push(to.pushId, msg.toString());
    }

    /** The account's own devices, then the devices shared with it (creater: the owner). */
    private Object bindList(Call c, CloudServer.Route own) throws Exception {
        Object answer = own.answer(c);
        CloudStore.Account a = store.byToken(c.token());
        if (a == null || !(answer instanceof Map)) return answer;
        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) answer;
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list = (List<Map<String, Object>>) m.get("resultlist");
        if (list == null) return answer;
        for (DeviceShare s : deviceShares) {
            if (s.to != a || !store.devices.containsKey(s.device.feedId)) continue;
            Map<String, Object> r = DeviceHandler.row(s.device, a, 2);
            window(r, s);
            r.put("msgreceive", s.msgReceive);
            list.add(r);
        }
        return answer;
    }

    /** A shared device unbound by the account it is shared with: only the share goes. */
    private Object disbind(Call c, CloudServer.Route own) throws Exception {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String deviceId = c.param("deviceid");
        for (Iterator<DeviceShare> it = deviceShares.iterator(); it.hasNext(); ) {
            DeviceShare s = it.next();
            if (s.to == a && s.device.deviceId.equals(deviceId)) {
                it.remove();
                return Call.ok();
            }
        }
        Object answer = own.answer(c);
        // the owner's unbind ends the device's shares
        if (answer instanceof Map && CloudStore.OK.equals(((Map<?, ?>) answer).get("code"))) {
            deviceShares.removeIf(s -> !store.devices.containsKey(s.device.feedId));
        }
        return answer;
    }

    /** The push setting (msgreceive "0" or "1") of an account a device is shared with: its own, kept on the share. */
    private Object msgReceive(Call c, CloudServer.Route own) throws Exception {
        CloudStore.Account a = store.byToken(c.token());
        String value = c.param("msgreceive");
        for (DeviceShare s : deviceShares) {
            if (s.to != a || !s.device.deviceId.equals(c.param("deviceid"))) continue;
            if (!"0".equals(value) && !"1".equals(value)) return Call.answer(CloudStore.BAD_PARAM, "参数错误");
            s.msgReceive = Integer.parseInt(value);
            return Call.ok();
        }
        return own.answer(c);
    }

    /** A device request of an account the device is shared with: answered as for the owner, inside the window. */
    private Object asOwner(Call c, CloudServer.Route own, String feedParam) throws Exception {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.devices.get(c.longParam(feedParam));
        DeviceShare share = null;
        for (DeviceShare s : deviceShares) {
            if (s.to == a && s.device == d) share = s;
        }
        if (share == null) return own.answer(c);
        if (!inWindow(share, new Date())) return Call.answer(CloudStore.NO_DEVICE, "不在分享有效期内");
        String token = store.newToken(d.owner);
        try {
            c.params.put("token", token);
            return own.answer(c);
        } finally {
            store.tokens.remove(token);
        }
    }

    private DeviceShare shareFor(CloudStore.Device d, CloudStore.Account to) {
        for (DeviceShare s : deviceShares) {
            if (s.device == d && s.to == to) return s;
        }
        DeviceShare s = new DeviceShare();
        s.device = d;
        s.to = to;
        deviceShares.add(s);
        return s;
    }

    private static void window(Map<String, Object> r, DeviceShare s) {
        r.put("accesspermission", s.access);
        r.put("timebegin", s.timebegin);
        r.put("timeend", s.timeend);
        r.put("datebegin", s.datebegin);
        r.put("dateend", s.dateend);
        r.put("weekvalid", s.weekvalid);
    }

    /** Between the dates, on a weekday of weekvalid (bit 0 Sunday), between the times of the day. */
    static boolean inWindow(DeviceShare s, Date now) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
        if (s.datebegin != null && !s.datebegin.isEmpty() && date.compareTo(s.datebegin) < 0) return false;
        if (s.dateend != null && !s.dateend.isEmpty() && date.compareTo(s.dateend) > 0) return false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        if ((s.weekvalid & (1 << (cal.get(Calendar.DAY_OF_WEEK) - 1))) == 0) return false;
        String begin = s.timebegin == null || s.timebegin.isEmpty() ? "00:00:00" : s.timebegin;
        String end = s.timeend == null || s.timeend.isEmpty() ? "23:59:59" : s.timeend;
        if (begin.length() == 5) begin += ":00";
        if (end.length() == 5) end += ":59";
        return time.compareTo(begin) >= 0 && time.compareTo(end) <= 0;
    }

    // ---- scenes ----

    /** SceneShareAddRequest: phone, sceneIds. */
    private Object shareScenes(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String phone = c.param("phone");
        CloudStore.Account to = phone == null ? null : store.accounts.get(phone.trim());
        if (to == null) return Call.answer(CloudStore.NO_DATA, "该用户不存在");
        if (to == a) return Call.answer(CloudStore.BAD_PARAM, "不能分享给自己");
        List<String> ids = strings(c.json, "sceneIds");
        if (ids.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "没有分享的场景");
        List<CloudStore.Scene> scenes = new ArrayList<>();
        for (String id : ids) {
            CloudStore.Scene s = store.scenes.get(id);
            if (s == null || s.owner != a) return Call.answer(CloudStore.NO_DATA, "场景不存在");
            scenes.add(s);
        }
        for (CloudStore.Scene scene : scenes) {
            boolean held = false;
            for (SceneShare s : sceneShares) held |= s.scene == scene && s.to == to;
            if (held) continue;
            SceneShare s = new SceneShare();
            s.scene = scene;
            s.to = to;
            sceneShares.add(s);
        }
        return Call.ok();
    }

    /** SceneMySharedResponse.resultlist: my shared scenes, each with the accounts (members). */
    private Object mySharedScenes(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        Map<CloudStore.Scene, Map<String, Object>> items = new LinkedHashMap<>();
        for (SceneShare s : sceneShares) {
            if (s.scene.owner != a || !store.scenes.containsKey(s.scene.id)) continue;
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("id", s.to.id);
            member.put("loginname", s.to.phone);
            member.put("mobilephone", s.to.phone);
            member.put("realname", s.to.realname);
            rows(items, s.scene, "members", head -> {
                head.put("id", s.scene.id);
                head.put("sceneId", s.scene.id);
                head.put("sceneName", name(s.scene));
                head.put("picurl", string(s.scene.body, "picurl"));
                head.put("creater", a.id);
            }).add(member);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", new ArrayList<>(items.values()));
        return m;
    }

    /** DeleteMySharedSceneRequest: sceneId, customerIds. */
    private Object deleteSceneMembers(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Scene scene = store.scenes.get(c.param("sceneId"));
        if (scene == null || scene.owner != a) return Call.answer(CloudStore.NO_DATA, "场景不存在");
        List<String> ids = strings(c.json, "customerIds");
        if (ids.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "没有选择分享人");
        sceneShares.removeIf(s -> s.scene == scene && ids.contains(String.valueOf(s.to.id)));
        return Call.ok();
    }

    /** SceneBeSharedResponse.resultlist: sceneId, sceneName, picurl of the scenes shared with me. */
    private Object scenesSharedWithMe(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        List<Map<String, Object>> list = new ArrayList<>();
        for (SceneShare s : sceneShares) {
            if (s.to != a || !store.scenes.containsKey(s.scene.id)) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("sceneId", s.scene.id);
            r.put("sceneName", name(s.scene));
            r.put("picurl", string(s.scene.body, "picurl"));
            list.add(r);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** DeleteMyBeSharedSceneRequest: ids (scene ids). */
    private Object deleteScenesSharedWithMe(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        List<String> ids = strings(c.json, "ids");
        if (ids.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "没有选择场景");
        sceneShares.removeIf(s -> s.to == a && ids.contains(s.scene.id));
        return Call.ok();
    }

    private static String name(CloudStore.Scene s) {
        return s.body == null ? null : string(s.body, "name");
    }

    // ---- plain ----

    /** The list (under listKey) of the item of key, the item made on first use: its head, then the list. */
    @SuppressWarnings("unchecked")
    private static <K> List<Map<String, Object>> rows(Map<K, Map<String, Object>> items, K key, String listKey,
                                                      Consumer<Map<String, Object>> head) {
        Map<String, Object> item = items.get(key);
        if (item == null) {
            item = new LinkedHashMap<>();
            head.accept(item);
            item.put(listKey, new ArrayList<Map<String, Object>>());
            items.put(key, item);
        }
        return (List<Map<String, Object>>) item.get(listKey);
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> list = new ArrayList<>();
        if (o == null || !o.has(name) || !o.get(name).isJsonArray()) return list;
        for (JsonElement e : o.getAsJsonArray(name)) {
            if (!e.isJsonNull()) list.add(e.getAsString());
        }
        return list;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
