package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's cloud (speech and music part): /speech/native/control (a spoken or
 * typed command "打开/关闭 + device name" switches the named device of the account: its 0/1
 * streams), /speech/voicemsg/findall (the speaktext / speakvoice commands sent to a device, from
 * the stream log), /file/upload (keeps the uploaded file's name and size, answers its path),
 * /music/check and /music/download (the song list a music pad keeps in its "music" stream).
 * /speech/service/query, /speech/config/query and /speech/config: the device types the speech
 * service can switch (those of the account's devices with 0/1 streams) and the devices / scene
 * groups the account has configured for voice control (kept here, per account).
 * It also stands in for the music pad (ATARWAA1) behind /device/control: the pad keeps its player
 * state in its get_song stream (SongValue JSON), acts on play/pause/next/previous/volume/mode and
 * reports that state back (1005).
 */
final class VoiceHandler {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final CloudServer server;
    private final CloudStore store;
    /** Uploaded files: path -> size in bytes as received. */
    private final Map<String, Integer> files = new LinkedHashMap<>();
    private final CloudServer.Route control;
    /** Account phone -> voice configuration: did -> {did, alias, device, scene}. */
    private final Map<String, Map<String, Map<String, Object>>> configs = new LinkedHashMap<>();

    VoiceHandler(CloudServer server) {
        this.server = server;
        this.store = server.store;
        server.route("/speech/native/control", this::control);
        server.route("/speech/voicemsg/findall", this::messages);
        server.route("/file/upload", this::upload);
        server.route("/music/check", this::checkMusic);
        server.route("/music/download", this::downloadMusic);
        server.route("/speech/service/query", this::serviceQuery);
        server.route("/speech/config/query", this::configQuery);
        server.route("/speech/config", this::config);
        this.control = server.routeOf("/device/control");
        server.route("/device/control", this::padControl);
    }

    /** /device/control to a music pad: stored as usual, then the pad plays and reports get_song. */
    private Object padControl(Call c) throws Exception {
        CloudStore.Account a = store.byToken(c.token());
        CloudStore.Device d = a == null ? null : store.deviceFor(a, c.longParam("feed_id"));
        if (d == null || d.uuid == null || !d.uuid.startsWith("ATARWAA1")) return control.answer(c);
        CloudStore.Stream kept = d.streams.get("get_song");
        JsonObject song = kept == null ? null : object(kept.value);
        if (song == null) song = new JsonObject();
        Object answer = control.answer(c);
        if (!(answer instanceof Map) || !CloudStore.OK.equals(((Map<?, ?>) answer).get("code"))) return answer;
        JsonArray songs = null;
        CloudStore.Stream music = d.streams.get("music");
        try {
            songs = new JsonParser().parse(music == null ? "[]" : music.value).getAsJsonArray();
        } catch (RuntimeException e) {
            songs = new JsonArray();
        }
        for (JsonElement e : c.json.getAsJsonArray("control")) {
            JsonObject cmd = e.getAsJsonObject();
            String value = cmd.has("current_value") && !cmd.get("current_value").isJsonNull()
                    ? cmd.get("current_value").getAsString() : "";
            padAct(song, songs, cmd.get("stream_id").getAsString(), value);
        }
        DeviceHandler.report(server, d, "get_song", song.toString());
        return answer;
    }

    /** One command to the pad; currentStatus 1 = playing, 0 = paused. */
    private static void padAct(JsonObject song, JsonArray songs, String streamId, String value) {
        int cur = song.has("trackInfo") ? song.getAsJsonObject("trackInfo").get("id").getAsInt() : -1;
        int at = -1;
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getAsJsonObject().get("id").getAsInt() == cur) at = i;
        }
        switch (streamId) {
            case "play_music":
                for (JsonElement e : songs) {
                    if (value.equals(e.getAsJsonObject().get("id").getAsString())) {
                        if (!value.equals(String.valueOf(cur))) song.addProperty("position", 0);
                        track(song, e.getAsJsonObject());
                        song.addProperty("currentStatus", 1);
                    }
                }
                break;
            case "next_music":
            case "previous_music":
                if (songs.size() > 0) {
                    int to = ((at + ("next_music".equals(streamId) ? 1 : -1)) % songs.size() + songs.size()) % songs.size();
                    track(song, songs.get(to).getAsJsonObject());
                    song.addProperty("position", 0);
                    song.addProperty("currentStatus", 1);
                }
                break;
            case "pause_music":
                song.addProperty("currentStatus", 0);
                break;
            case "play_time_music":
                song.addProperty("position", Long.parseLong(value));
                break;
            case "change_voice": {
                int max = song.has("maxVolume") ? song.get("maxVolume").getAsInt() : 0;
                song.addProperty("currentVolume", Math.max(0, Math.min(max, Integer.parseInt(value))));
                break;
            }
            case "change_mode":
                song.addProperty("mode", Integer.parseInt(value));
                break;
            default:
                break;
        }
    }

    private static void track(JsonObject song, JsonObject info) {
        JsonObject t = new JsonObject();
        t.add("id", info.get("id"));
        t.add("title", info.get("title"));
        t.add("duration", info.get("duration"));
        song.add("trackInfo", t);
    }

    /** token, speech_text: "打开客厅灯" / "关闭客厅灯" -> the device's 0/1 streams set and reported. */
    private Object control(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String text = c.param("speech_text");
        if (text == null || text.trim().isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "指令为空");
        String value;
        if (text.contains("关")) {
            value = "0";
        } else if (text.contains("开")) {
            value = "1";
        } else {
            return Call.answer(CloudStore.BAD_PARAM, "没听懂你说的话");
        }
        CloudStore.Device target = null;
        for (CloudStore.Device d : store.devicesOf(a)) {
            if (d.name != null && !d.name.isEmpty() && text.contains(d.name)
                    && (target == null || d.name.length() > target.name.length())) {
                target = d;
            }
        }
        if (target == null) return Call.answer(CloudStore.NO_DEVICE, "没有找到该设备");
        if (!target.online) return Call.answer(CloudStore.DEVICE_OFFLINE, "设备不在线");
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, CloudStore.Stream> e : target.streams.entrySet()) {
            String v = e.getValue().value;
            if ("0".equals(v) || "1".equals(v)) ids.add(e.getKey());
        }
        if (ids.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "该设备不支持此操作");
        for (String id : ids) {
            DeviceHandler.report(server, target, id, value);
        }
        return Call.ok();
    }

    /** token -> resultlist [{rsddevice}]: the types of the account's devices with 0/1 streams. */
    private Object serviceQuery(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        java.util.Set<String> types = new java.util.LinkedHashSet<>();
        for (CloudStore.Device d : store.devicesOf(a)) {
            for (CloudStore.Stream st : d.streams.values()) {
                if (("0".equals(st.value) || "1".equals(st.value)) && d.uuid != null && d.uuid.length() >= 6) {
                    types.add(d.uuid.substring(4, 6));
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String t : types) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rsddevice", t);
            list.add(m);
        }
        Map<String, Object> m = Call.ok();
        m.put("resultlist", list);
        return m;
    }

    /** token -> resultlist [{did, alias, device, scene}] configured for voice control. */
    private Object configQuery(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        Map<String, Object> m = Call.ok();
        m.put("resultlist", new ArrayList<>(configOf(a).values()));
        return m;
    }

    /**
     * SetSpeechConfigRequest: type 1 devices (deviceids "id" or "id_slot"), type 2 scenes
     * (sceneids, kept as one group by scene name); operate 1 adds (scenes: sets them, the others
     * go), 2 removes.
     */
    private Object config(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        Map<String, Map<String, Object>> kept = configOf(a);
        boolean add = "1".equals(c.param("operate"));
        if ("1".equals(c.param("type"))) {
            String ids = c.param("deviceids");
            if (ids == null || ids.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "设备为空");
            for (String did : ids.split(",")) {
                if (!add) {
                    kept.remove(did);
                    continue;
                }
                String id = did.contains("_") ? did.substring(0, did.indexOf('_')) : did;
                CloudStore.Device d = null;
                for (CloudStore.Device x : store.devicesOf(a)) {
                    if (id.equals(x.deviceId)) d = x;
                }
                if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("did", did);
                r.put("alias", d.name);
                r.put("device", d.uuid.substring(4, 6));
                kept.put(did, r);
            }
            return Call.ok();
        }
        String ids = c.param("sceneids");
        if (ids == null || ids.isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "场景为空");
        if (add) kept.values().removeIf(r -> r.containsKey("scene"));
        for (String sid : ids.split(",")) {
            CloudStore.Scene scene = store.scenes.get(sid);
            if (scene == null || scene.owner != a) return Call.answer(CloudStore.BAD_PARAM, "场景不存在");
            String name = scene.body.get("name").getAsString();
            if (!add) {
                kept.remove("scene_" + name);
                continue;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("did", "scene_" + name);
            r.put("alias", name);
            r.put("device", "group");
            r.put("scene", name);
            kept.put("scene_" + name, r);
        }
        return Call.ok();
    }

    private Map<String, Map<String, Object>> configOf(CloudStore.Account a) {
        return configs.computeIfAbsent(a.phone, k -> new LinkedHashMap<>());
    }

    /** GetSpeechMsgListRequest (feedid, pagenum, pagesize) -> msglist [url, desc, createtime], newest first. */
    private Object messages(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        CloudStore.Device d = store.deviceFor(a, c.longParam("feedid"));
        if (d == null) return Call.answer(CloudStore.NO_DEVICE, "设备不存在");
        List<Map<String, Object>> all = new ArrayList<>();
        for (CloudStore.StreamLog log : store.streamLogs) {
            if (log.feedId != d.feedId) continue;
            for (Map.Entry<String, String> e : log.values.entrySet()) {
                if (!"speaktext".equals(e.getKey()) && !"speakvoice".equals(e.getKey())) continue;
                JsonObject msg = object(e.getValue());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", "speakvoice".equals(e.getKey()) ? string(msg, "url") : "");
                m.put("desc", string(msg, "text"));
                m.put("createtime", msg != null && msg.has("time") ? msg.get("time").getAsLong() : millis(log.at));
                all.add(0, m);
            }
        }
        int size = (int) Math.max(1, c.longParam("pagesize"));
        int page = (int) Math.max(1, c.longParam("pagenum"));
        int from = Math.min(all.size(), (page - 1) * size);
        List<Map<String, Object>> list = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        if (list.isEmpty()) return Call.answer(CloudStore.NO_DATA, "暂无数据");
        Map<String, Object> m = Call.ok();
        m.put("msglist", list);
        return m;
    }

    /** Multipart "file" -> fileurl, a path on this server. */
    private Object upload(Call c) {
        String body = c.body == null ? "" : c.body;
        Matcher m = FILE_NAME.matcher(body);
        if (!m.find() || m.group(1).isEmpty()) return Call.answer(CloudStore.BAD_PARAM, "没有文件");
        String path = "/file/voice/" + (files.size() + 1) + "/" + m.group(1);
        int start = body.indexOf("\r\n\r\n", m.end());
        int end = body.lastIndexOf("\r\n--");
        files.put(path, start < 0 || end < start ? 0 : end - start - 4);
        Map<String, Object> answer = Call.ok();
        answer.put("fileurl", path);
        return answer;
    }

    /** deviceid -> musicmd5 of the pad's song list, or no data when it has none. */
    private Object checkMusic(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String list = musicOf(a, c.param("deviceid"));
        if (list == null) return Call.answer(CloudStore.NO_DATA, "暂无歌曲");
        Map<String, Object> m = Call.ok();
        m.put("musicmd5", md5(list));
        return m;
    }

    /** deviceid -> music {music: the song list (JSON text), musicmd5}. */
    private Object downloadMusic(Call c) {
        CloudStore.Account a = store.byToken(c.token());
        if (a == null) return Call.tokenInvalid();
        String list = musicOf(a, c.param("deviceid"));
        if (list == null) return Call.answer(CloudStore.NO_DATA, "暂无歌曲");
        Map<String, Object> music = new LinkedHashMap<>();
        music.put("music", list);
        music.put("musicmd5", md5(list));
        Map<String, Object> m = Call.ok();
        m.put("music", music);
        return m;
    }

    private String musicOf(CloudStore.Account a, String deviceId) {
        for (CloudStore.Device d : store.devicesOf(a)) {
            if (d.deviceId != null && d.deviceId.equals(deviceId)) {
                CloudStore.Stream s = d.streams.get("music");
                return s == null || s.value == null || s.value.isEmpty() ? null : s.value;
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject object(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static long millis(String at) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(at).getTime();
        } catch (ParseException | RuntimeException e) {
            return System.currentTimeMillis();
        }
    }
}
