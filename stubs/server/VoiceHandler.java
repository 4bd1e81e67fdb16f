package server;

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
 */
final class VoiceHandler {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final CloudServer server;
    private final CloudStore store;
    /** Uploaded files: path -> size in bytes as received. */
    private final Map<String, Integer> files = new LinkedHashMap<>();

    VoiceHandler(CloudServer server) {
        this.server = server;
        this.store = server.store;
        server.route("/speech/native/control", this::control);
        server.route("/speech/voicemsg/findall", this::messages);
        server.route("/file/upload", this::upload);
        server.route("/music/check", this::checkMusic);
        server.route("/music/download", this::downloadMusic);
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
