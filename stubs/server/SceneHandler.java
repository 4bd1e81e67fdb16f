package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the maker's cloud (scenes: scene/list, scene/g, scene/detail, /scene/s, scene/d,
 * scene/u/n, scene/t/d, scene/executable, device/scene/control and the scene icons). A scene run
 * applies each task's actions to the stored devices (after each action's delay, in seconds), and
 * the devices report the new values (1005). Enabled scenes also run at their time point
 * (timepointexec "s m h ? * weekdays *") and when their device conditions come true (all or any,
 * by conditiontype), inside their time range if they have one. A camera's or cat-eye's "video 1"
 * action also asks the owner's phone to watch it: a T0006 pass-through message through the GeTui
 * push service to the client id the owner bound (/m/bind), with the task's preset (device.type).
 * A scene shared with another account (ShareHandler) is in that account's list, and it may read and
 * run it; saving, renaming and deleting stay the owner's.
 */
final class SceneHandler {

    private static final String[] ICONS = {"leavehome", "home", "game", "movice", "meet", "sleep", "custom"};

    private final CloudServer server;
    private final CloudStore store;
    /** Condition state of each scene at the last look, to run on the change to true. */
    private final Map<String, Boolean> condsHeld = new HashMap<>();
    private final Map<String, String> ranAtMinute = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cloud-scenes");
        t.setDaemon(true);
        return t;
    });

    SceneHandler(CloudServer server) {
        this.server = server;
        this.store = server.store;
        server.route("/scene/list", this::list);
        server.route("/scene/g", this::list);
        server.route("/scene/detail", this::detail);
        server.route("/scene/s", this::save);
        server.route("/scene/d", this::delete);
        server.route("/scene/u/n", this::rename);
        server.route("/scene/t/d", this::deleteTask);
        server.route("/scene/executable", this::enable);
        server.route("/device/scene/control", this::control);
        for (int i = 0; i < ICONS.length; i++) {
            byte[] png = SplashHandler.png(i + 7);
            server.route("/userupload/20170110/scene_icon_" + ICONS[i] + ".png", c -> new Call.Raw("image/png", png));
        }
        timer.scheduleWithFixedDelay(this::watch, 1, 1, TimeUnit.SECONDS);
    }

    /** SceneGetListResponse.resultlist: the account's scenes and those shared with it, without tasks and conditions. */
    private Object list(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        List<JsonObject> list = new ArrayList<>();
        for (CloudStore.Scene s : store.scenes.values()) {
            if (sceneSeen(a, s.id) == null) continue;
            JsonObject o = s.body.deepCopy();
            o.remove("scenetasks");
            o.remove("scenecondits");
            list.add(o);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** SceneGetListDetailResponse.result: the scene with its tasks and conditions. */
    private Object detail(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Scene s = sceneSeen(a, c.param("id"));
        if (s == null) return Call.answer(CloudStore.NO_DATA, "场景不存在");
        Map<String, Object> m = Call.ok();
        m.put("result", s.body);
        return m;
    }

    /** NewScene in the body: a new scene (no id) or the whole of an existing one. */
    private Object save(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        JsonObject body = c.json;
        if (body == null || string(body, "name") == null || string(body, "name").trim().isEmpty()) {
            return Call.answer(CloudStore.BAD_PARAM, "场景名称为空");
        }
        JsonArray tasks = body.has("scenetasks") && body.get("scenetasks").isJsonArray() ? body.getAsJsonArray("scenetasks") : null;
        if (tasks == null || tasks.size() == 0) return Call.answer(CloudStore.BAD_PARAM, "场景动作为空");
        String id = string(body, "id");
        CloudStore.Scene s;
        if (id == null || id.isEmpty()) {
            s = new CloudStore.Scene();
            s.id = store.nextSceneId();
            s.owner = a;
            store.scenes.put(s.id, s);
        } else {
            s = sceneFor(a, id);
            if (s == null) return Call.answer(CloudStore.NO_DATA, "场景不存在");
        }
        body = body.deepCopy();
        body.addProperty("id", s.id);
        body.addProperty("owner", a.id);
        body.addProperty("creater", a.id);
        body.addProperty("updater", a.id);
        body.addProperty("actioncounts", String.valueOf(tasks.size()));
        int n = 0;
        for (JsonElement e : body.getAsJsonArray("scenetasks")) {
            JsonObject t = e.getAsJsonObject();
            if (string(t, "id") == null || string(t, "id").isEmpty()) t.addProperty("id", s.id + "-t" + (++n) + "-" + store.nextSerial());
            t.addProperty("sceneid", s.id);
        }
        if (body.has("scenecondits") && body.get("scenecondits").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("scenecondits")) {
                JsonObject t = e.getAsJsonObject();
                if (string(t, "id") == null || string(t, "id").isEmpty()) t.addProperty("id", s.id + "-c" + store.nextSerial());
                t.addProperty("sceneid", s.id);
                t.addProperty("creater", a.id);
            }
        }
        s.body = body;
        // the conditions as they stand at saving; the scene runs when they next turn true
        JsonArray conds = body.has("scenecondits") && body.get("scenecondits").isJsonArray() ? body.getAsJsonArray("scenecondits") : null;
        if (conds == null || conds.size() == 0) condsHeld.remove(s.id);
        else condsHeld.put(s.id, condsHold(s, conds) && inTimeRange(body, new Date()));
        return Call.ok();
    }

    private Object delete(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Scene s = sceneFor(a, c.param("id"));
        if (s == null) return Call.answer(CloudStore.NO_DATA, "场景不存在");
        store.scenes.remove(s.id);
        return Call.ok();
    }

    private Object rename(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Scene s = sceneFor(a, c.param("id"));
        if (s == null) return Call.answer(CloudStore.NO_DATA, "场景不存在");
        String name = c.param("name");
        if (name == null || name.trim().isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "场景名称为空");
        s.body.addProperty("name", name);
        return Call.ok();
    }

    /** Removes the task idstring from the scene sceneid. */
    private Object deleteTask(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Scene s = sceneFor(a, c.param("sceneid"));
        if (s == null) return Call.answer(CloudStore.NO_DATA, "场景不存在");
        JsonArray tasks = s.body.getAsJsonArray("scenetasks");
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            if (String.valueOf(c.param("idstring")).equals(string(tasks.get(i).getAsJsonObject(), "id"))) {
                tasks.remove(i);
                s.body.addProperty("actioncounts", String.valueOf(tasks.size()));
                return Call.ok();
            }
        }
        return Call.answer(CloudStore.NO_DATA, "任务不存在");
    }

    /** doflag "1" on, "0" off. */
    private Object enable(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Scene s = sceneFor(a, c.param("sceneid"));
        if (s == null) return Call.answer(CloudStore.NO_DATA, "场景不存在");
        String flag = c.param("doflag");
        if (!"0".equals(flag) && !"1".equals(flag)) return Call.answer(CloudStore.BAD_PARAM, "参数错误");
        s.body.addProperty("doflag", Integer.parseInt(flag));
        return Call.ok();
    }

    /** SceneControlResponse: runs the scene; offlinefeedid names the devices it could not reach. */
    private Object control(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Scene s = sceneSeen(a, c.param("sceneid"));
        if (s == null) return Call.answer(CloudStore.NO_DATA, "场景不存在");
        Map<String, Object> m = Call.ok();
        m.put("offlinefeedid", String.join(",", run(s)));
        return m;
    }

    /** Applies the scene's actions; returns the feed ids of the devices that are offline or gone. */
    List<String> run(CloudStore.Scene s) {
        List<String> offline = new ArrayList<>();
        JsonArray tasks = s.body.has("scenetasks") ? s.body.getAsJsonArray("scenetasks") : new JsonArray();
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            long feedId = t.has("feedid") ? t.get("feedid").getAsLong() : -1;
            CloudStore.Device d = store.deviceFor(s.owner, feedId);
            if (d == null || !d.online) {
                offline.add(String.valueOf(feedId));
                continue;
            }
            String action = string(t, "action");
            if (action == null || action.isEmpty()) continue;
            JsonElement list = new JsonParser().parse(action);
            if (!list.isJsonArray()) continue;
            String preset = "-1";
            for (JsonElement x : list.getAsJsonArray()) {
                if ("preset".equals(string(x.getAsJsonObject(), "stream_id"))) preset = string(x.getAsJsonObject(), "current_value");
            }
            String presetValue = preset;
            for (JsonElement x : list.getAsJsonArray()) {
                JsonObject cmd = x.getAsJsonObject();
                String streamId = string(cmd, "stream_id");
                if (streamId == null) continue;
                String value = string(cmd, "current_value");
                int delay = cmd.has("delay") ? cmd.get("delay").getAsInt() : 0;
                if (delay <= 0) {
                    DeviceHandler.report(server, d, streamId, value);
                    callPhone(s, d, streamId, value, presetValue);
                } else {
                    timer.schedule(() -> {
                        synchronized (store) {
                            if (store.devices.get(d.feedId) != d || !d.online) return;
                            DeviceHandler.report(server, d, streamId, value);
                            callPhone(s, d, streamId, value, presetValue);
                        }
                    }, delay, TimeUnit.SECONDS);
                }
            }
        }
        return offline;
    }

    /** Camera (ATARW4..) or cat-eye (ATARW3A1) video on: T0006 to the owner's bound push id. */
    private static void callPhone(CloudStore.Scene s, CloudStore.Device d, String streamId, String value, String preset) {
        boolean camera = d.uuid.startsWith("ATARW4");
        if (!"video".equals(streamId) || !"1".equals(value) || !camera && !d.uuid.startsWith("ATARW3A1")) return;
        if (s.owner.pushId == null) return;
        JsonObject device = new JsonObject();
        device.addProperty("uuid", d.uuid);
        device.addProperty("type", camera ? preset : "");
        device.addProperty("directuser", d.directUser != null ? d.directUser : s.owner.phone);
        device.addProperty("directpwd", d.directPwd != null ? d.directPwd : "");
        JsonObject msg = new JsonObject();
        msg.addProperty("code", "T0006");
        msg.addProperty("t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        msg.addProperty("title", string(s.body, "name"));
        msg.addProperty("msg", d.name);
        msg.addProperty("content", string(s.body, "name"));
        msg.add("device", device);
        AccountHandler.push(s.owner.pushId, msg.toString());
    }

    // ---- timed and triggered runs ----

    private void watch() {
        try {
            synchronized (store) {
                Date now = new Date();
                for (CloudStore.Scene s : new ArrayList<>(store.scenes.values())) {
                    if (!s.body.has("doflag") || s.body.get("doflag").getAsInt() != 1) continue;
                    if (atTimePoint(s, now)) run(s);
                    JsonArray conds = s.body.has("scenecondits") && s.body.get("scenecondits").isJsonArray()
                            ? s.body.getAsJsonArray("scenecondits") : null;
                    if (conds == null || conds.size() == 0) continue;
                    boolean held = condsHold(s, conds) && inTimeRange(s.body, now);
                    Boolean before = condsHeld.put(s.id, held);
                    if (held && before != null && !before) run(s);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private boolean atTimePoint(CloudStore.Scene s, Date now) {
        String cron = string(s.body, "timepointexec");
        if (cron == null || cron.trim().isEmpty()) return false;
        String[] f = cron.trim().split(" ");
        if (f.length < 6) return false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        if (!matches(f[1], cal.get(Calendar.MINUTE)) || !matches(f[2], cal.get(Calendar.HOUR_OF_DAY))
                || !matches(f[5], cal.get(Calendar.DAY_OF_WEEK))) return false;
        String minute = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(now);
        return !minute.equals(ranAtMinute.put(s.id, minute));
    }

    private static boolean matches(String field, int value) {
        if ("*".equals(field) || "?".equals(field)) return true;
        for (String v : field.split(",")) {
            try {
                if (Integer.parseInt(v.trim()) == value) return true;
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    /** conditiontype 0: every condition, else any one; disabled ones (enable 1) don't count. */
    private boolean condsHold(CloudStore.Scene s, JsonArray conds) {
        boolean every = s.body.has("conditiontype") && s.body.get("conditiontype").getAsInt() == 0;
        int counted = 0;
        for (JsonElement e : conds) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("enable") && c.get("enable").getAsInt() == 1) continue;
            counted++;
            boolean held = condHolds(s.owner, c);
            if (every && !held) return false;
            if (!every && held) return true;
        }
        return every && counted > 0;
    }

    /** operation 1 less than, 2 equal, 3 greater than the stream's value. */
    private boolean condHolds(CloudStore.Account owner, JsonObject c) {
        String deviceId = string(c, "deviceid");
        String streamId = string(c, "streamid");
        String want = string(c, "value");
        for (CloudStore.Device d : store.devicesOf(owner)) {
            if (!d.deviceId.equals(deviceId)) continue;
            CloudStore.Stream st = d.streams.get(streamId);
            if (st == null || st.value == null || want == null) return false;
            int op = c.has("operation") ? c.get("operation").getAsInt() : 2;
            if (op == 1 || op == 3) {
                try {
                    double have = Double.parseDouble(st.value.trim());
                    double limit = Double.parseDouble(want.trim());
                    return op == 1 ? have < limit : have > limit;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            return st.value.equals(want);
        }
        return false;
    }

    /** timebegin~timeend ("HH:mm") on the weekdays of weekvalid (bit 0 Sunday), between the dates. */
    private static boolean inTimeRange(JsonObject scene, Date now) {
        String begin = string(scene, "timebegin");
        String end = string(scene, "timeend");
        if (begin == null || begin.isEmpty() || end == null || end.isEmpty()) return true;
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(now);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String dateBeg = string(scene, "datebeg");
        String dateEnd = string(scene, "dateend");
        if (dateBeg != null && !dateBeg.isEmpty() && date.compareTo(dateBeg) < 0) return false;
        if (dateEnd != null && !dateEnd.isEmpty() && date.compareTo(dateEnd) > 0) return false;
        int week = scene.has("weekvalid") ? scene.get("weekvalid").getAsInt() : 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        if (week != 0 && (week & (1 << (cal.get(Calendar.DAY_OF_WEEK) - 1))) == 0) return false;
        return begin.compareTo(end) <= 0
                ? time.compareTo(begin) >= 0 && time.compareTo(end) <= 0
                : time.compareTo(begin) >= 0 || time.compareTo(end) <= 0;
    }

    private CloudStore.Scene sceneFor(CloudStore.Account a, String id) {
        CloudStore.Scene s = id == null ? null : store.scenes.get(id);
        return s != null && s.owner == a ? s : null;
    }

    /** The account's scene or one shared with it, to list, read and run. */
    private CloudStore.Scene sceneSeen(CloudStore.Account a, String id) {
        CloudStore.Scene s = id == null ? null : store.scenes.get(id);
        return s != null && (s.owner == a || ShareHandler.sceneShared(server, s, a)) ? s : null;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
