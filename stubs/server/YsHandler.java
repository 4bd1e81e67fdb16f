/*
 * Imitates a camera cloud's open API on a CloudServer. The constructor registers each route, and
 * one handler is kept per server. Static seeding methods let tests open accounts, add cameras,
 * cloud storage and records while holding the server's store lock. The endpoints then answer from
 * the per-server maps of tokens, SMS codes and cameras.
 */
package server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the EZVIZ (Yingshi) open cloud that the EZVIZ SDK stand-in (com.videogo) and the
 * app's own EZVIZ calls talk to, on the same 127.0.0.1 server (the app reaches it through the
 * setting ys.openUrl). It holds the EZVIZ accounts (by phone, once the service is opened), the
 * cameras the cloud knows (serial, verify code, owner, settings, PTZ position, stream and talk
 * sessions) and their cloud records, and answers from them. Codes as the EZVIZ cloud gives them.
 */
public final class YsHandler {

    private static final Map<CloudServer, YsHandler> HANDLERS = new java.util.WeakHashMap<>();

    /** App key and secret registered with the cloud (the app's own). */
    private final String appKey = com.brirebex.smarthome.yslibrary.YsSdkInitializer.appKey;
    private final String appSecret = com.brirebex.smarthome.yslibrary.YsSdkInitializer.appSecret;

    /** EZVIZ accounts: phone -> access token (opened service). */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Camera> cameras = new LinkedHashMap<>();
    /** SMS codes sent for opening the service: phone -> code. */
    private final Map<String, String> smsCodes = new LinkedHashMap<>();

    /** A camera the cloud knows. */
    public static final class Camera {
        public final String serial;
        String verifyCode;
        String name;
        String owner;
        boolean online = true;
        public int encrypt;
        boolean ptz = true;
        public int flips;
        public int sound = 1;
        boolean sdCard = true;
        public int defence;
        /** PTZ position in steps: left -, right +, down -, up +. */
        public int pan, tilt;
        /** Presets: index -> {pan, tilt}. */
        public final Map<Integer, int[]> presets = new java.util.TreeMap<>();
        /** The direction moving now, or null. */
        public String moving;
        public int liveStreams;
        public boolean talking;
        public String playedFile;
        long cloudStart = -1, cloudExpire;
        /** Cloud records: {start, stop} in millis. */
        final List<long[]> records = new ArrayList<>();

        public String owner() {
            return owner;
        }

        Camera(String serial) {
            this.serial = serial;
        }
    }

    YsHandler(CloudServer server) {
        HANDLERS.put(server, this);
        server.route("/api/time/get", c -> result("200", "操作成功", single("serverTime", System.currentTimeMillis() / 1000)));
        server.route("/api/method", this::method);
        server.route("/api/lapp/device/list", this::deviceList);
        server.route("/api/lapp/device/probe", this::probe);
        server.route("/api/lapp/device/add", this::add);
        server.route("/api/lapp/device/name/update", c -> owned(c, cam -> {
            cam.name = c.param("deviceName");
            return ok(null);
        }));
        server.route("/api/lapp/device/ptz/start", c -> owned(c, cam -> {
            if (!cam.ptz) return answer("60020", "不支持该命令");
            cam.moving = c.param("direction");
            return ok(null);
        }));
        server.route("/api/lapp/device/ptz/stop", c -> owned(c, cam -> {
            String d = cam.moving;
            if (d != null) {
                // Stopping shifts the stored position by exactly one step, however long the move
                // ran; a real pan-tilt head keeps turning for as long as the move lasts.
                if ("LEFT".equals(d)) cam.pan--;
                if ("RIGHT".equals(d)) cam.pan++;
                if ("UP".equals(d)) cam.tilt++;
                if ("DOWN".equals(d)) cam.tilt--;
            }
            cam.moving = null;
            return ok(null);
        }));
        server.route("/api/lapp/device/preset/add", c -> owned(c, cam -> {
            if (cam.presets.size() >= 12) return answer("60008", "预置点个数超过最大值");
            int index = 1;
            while (cam.presets.containsKey(index)) index++;
            cam.presets.put(index, new int[]{cam.pan, cam.tilt});
            return ok(single("index", index));
        }));
        server.route("/api/lapp/device/preset/move", c -> owned(c, cam -> {
            int[] at = cam.presets.get(Integer.valueOf(c.param("index")));
            if (at == null) return answer("60016", "预置点不存在");
            cam.pan = at[0];
            cam.tilt = at[1];
            return ok(null);
        }));
        server.route("/api/lapp/device/preset/clear", c -> owned(c, cam -> {
            if (cam.presets.remove(Integer.valueOf(c.param("index"))) == null) return answer("60016", "预置点不存在");
            return ok(null);
        }));
        server.route("/api/lapp/device/ptz/mirror", c -> owned(c, cam -> {
            cam.flips++;
            return ok(null);
        }));
        server.route("/api/lapp/device/encrypt/set", c -> owned(c, cam -> {
            if (!cam.verifyCode.equals(c.param("validateCode"))) return answer("20010", "设备验证码错误");
            cam.encrypt = "1".equals(c.param("enable")) ? 1 : 0;
            return ok(null);
        }));
        server.route("/api/lapp/device/format/status", c -> owned(c, cam -> {
            if (!cam.sdCard) return answer("20016", "设备没有存储卡");
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("index", 0);
            s.put("name", "SD卡");
            s.put("status", 0);
            s.put("formatRate", 0);
            return ok(Arrays.asList(s));
        }));
        server.route("/api/lapp/device/version/info", c -> owned(c, cam -> {
            Map<String, Object> v = new LinkedHashMap<>();
            // The version is a fixed value here and never asks for an upgrade, whereas the real
            // cloud reports each camera's own firmware.
            v.put("currentVersion", "V5.2.4");
            v.put("newestVersion", "V5.2.4");
            v.put("isNeedUpgrade", 0);
            return ok(v);
        }));
        server.route("/api/lapp/device/defence/set", c -> owned(c, cam -> {
            cam.defence = "1".equals(c.param("isDefence")) ? 1 : 0;
            return ok(null);
        }));
        server.route("/api/lapp/device/sound/switch/status", c -> owned(c, cam -> ok(single("enable", cam.sound))));
        server.route("/api/lapp/device/sound/switch/set", c -> owned(c, cam -> {
            cam.sound = "1".equals(c.param("enable")) ? 1 : 0;
            return ok(null);
        }));
        server.route("/api/lapp/cloud/storage/device/info", this::storageInfo);
        server.route("/api/cloud/files/get", this::files);
        server.route("/api/lapp/live/stream", c -> owned(c, cam -> {
            Map<String, Object> refused = stream(cam, c.param("verifyCode"));
            if (refused != null) return refused;
            if ("1".equals(c.param("stop"))) cam.liveStreams = Math.max(0, cam.liveStreams - 1);
            else cam.liveStreams++;
            return ok(null);
        }));
        server.route("/api/lapp/live/talk", c -> owned(c, cam -> {
            if (!cam.online) return answer("400003", "设备不在线");
            cam.talking = "1".equals(c.param("enable"));
            return ok(null);
        }));
        server.route("/api/lapp/playback/stream", c -> owned(c, cam -> {
            Map<String, Object> refused = stream(cam, c.param("verifyCode"));
            if (refused != null) return refused;
            String id = c.param("fileId");
            for (long[] r : cam.records) {
                if (fileId(cam, r).equals(id)) {
                    cam.playedFile = id;
                    return ok(null);
                }
            }
            return answer("380209", "录像不存在");
        }));
    }

    // ---- seeding and looking (tests) ----

    static YsHandler of(CloudServer server) {
        return HANDLERS.get(server);
    }

    /** Opens the EZVIZ service for the phone. */
    public static void openService(CloudServer server, String phone) {
        synchronized (server.store) {
            of(server).tokens.computeIfAbsent(phone, p -> "at." + UUID.randomUUID().toString().replace("-", ""));
        }
    }

    /** A camera the cloud knows (made at the factory), held by no one; online. */
    public static Camera camera(CloudServer server, String serial, String verifyCode, String name) {
        synchronized (server.store) {
            Camera c = new Camera(serial);
            c.verifyCode = verifyCode;
            c.name = name;
            of(server).cameras.put(serial, c);
            return c;
        }
    }

    /** A camera already added to the phone's EZVIZ account (service opened). */
    public static Camera ownedCamera(CloudServer server, String phone, String serial, String verifyCode, String name) {
        openService(server, phone);
        Camera c = camera(server, serial, verifyCode, name);
        c.owner = phone;
        return c;
    }

    /** The SMS code last sent to the phone for opening the service, or null. */
    public static String smsCode(CloudServer server, String phone) {
        synchronized (server.store) {
            return of(server).smsCodes.get(phone);
        }
    }

    /** Whether the phone has the EZVIZ service opened. */
    public static boolean serviceOpen(CloudServer server, String phone) {
        synchronized (server.store) {
            return of(server).tokens.containsKey(phone);
        }
    }

    public static Camera find(CloudServer server, String serial) {
        synchronized (server.store) {
            return of(server).cameras.get(serial);
        }
    }

    /** Cloud storage opened at the given time, for the given days; records are then kept. */
    public static void openCloudStorage(CloudServer server, String serial, long start, int days) {
        synchronized (server.store) {
            Camera c = of(server).cameras.get(serial);
            c.cloudStart = start;
            c.cloudExpire = start + days * 86400000L;
        }
    }

    /** The camera recorded to the cloud from start for the given minutes. */
    public static void addRecord(CloudServer server, String serial, long start, int minutes) {
        synchronized (server.store) {
            of(server).cameras.get(serial).records.add(new long[]{start, start + minutes * 60000L});
        }
    }

    public static void setSdCard(CloudServer server, String serial, boolean present) {
        synchronized (server.store) {
            of(server).cameras.get(serial).sdCard = present;
        }
    }

    // ---- endpoints ----

    /**
     * token/getAccessToken: the signed request of YsRequestSigner, checked as the cloud does.
     * msg/sdk/openYSService/smsCode and msg/sdk/openYSService: the SDK's pass-through calls (app key
     * only) that send an SMS code to the phone and open the service when the code matches.
     */
    private Object method(Call c) throws Exception {
        JsonObject system = c.json == null ? null : c.json.getAsJsonObject("system");
        JsonObject params = c.json == null ? null : c.json.getAsJsonObject("params");
        if (system == null || params == null) return result("10001", "参数错误", null);
        String methodName = c.json.get("method").getAsString();
        long time = system.get("time").getAsLong();
        if (!system.has("key") || !appKey.equals(system.get("key").getAsString())) return result("10017", "appKey不存在", null);
        if (methodName.startsWith("msg/sdk/openYSService")) return openService(methodName, params);
        List<String> sorted = new ArrayList<>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : params.entrySet()) {
            sorted.add(e.getKey() + ":" + e.getValue().getAsString());
        }
        java.util.Collections.sort(sorted);
        StringBuilder b = new StringBuilder();
        for (String s : sorted) b.append(s).append(',');
        b.append("method:").append(methodName).append(",time:").append(time).append(",secret:").append(appSecret);
        if (!md5(b.toString()).equals(system.get("sign").getAsString())) return result("10002", "签名错误", null);
        if (Math.abs(System.currentTimeMillis() / 1000 - time) > 600) return result("10010", "时间戳错误", null);
        if (!"token/getAccessToken".equals(methodName)) return result("10001", "方法不存在", null);
        String token = tokens.get(params.get("phone").getAsString());
        if (token == null) return result("10011", "未开通萤石服务", null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", token);
        data.put("userId", params.get("phone").getAsString());
        return result("200", "操作成功", data);
    }

    private Object openService(String methodName, JsonObject params) {
        String phone = params.has("phone") ? params.get("phone").getAsString() : "";
        if (phone.isEmpty()) return result("10001", "参数错误", null);
        if (tokens.containsKey(phone)) return result("10013", "该手机号已开通萤石服务", null);
        if (methodName.endsWith("/smsCode")) {
            smsCodes.put(phone, String.format(Locale.ROOT, "%06d", new java.util.Random().nextInt(1000000)));
            return result("200", "操作成功", null);
        }
        // a code serves one try
        String code = smsCodes.remove(phone);
        if (code == null || !params.has("smsCode") || !code.equals(params.get("smsCode").getAsString())) {
            return result("10012", "短信验证码错误", null);
        }
        tokens.put(phone, "at." + UUID.randomUUID().toString().replace("-", ""));
        return result("200", "操作成功", null);
    }

    private Object deviceList(Call c) {
        String phone = phoneOf(c);
        if (phone == null) return answer("10002", "accessToken过期或异常");
        List<Map<String, Object>> list = new ArrayList<>();
        // shared devices: none are shared to an account here
        if (!"1".equals(c.param("shared"))) {
            for (Camera cam : cameras.values()) {
                if (phone.equals(cam.owner)) list.add(info(cam));
            }
        }
        return ok(list);
    }

    /** What the cloud knows of a camera before adding it (codes as the SDK gives them). */
    private Object probe(Call c) {
        String phone = phoneOf(c);
        if (phone == null) return answer("10002", "accessToken过期或异常");
        Camera cam = cameras.get(c.param("deviceSerial"));
        if (cam == null) return answer("120002", "设备不存在");
        if (cam.owner != null && !cam.owner.equals(phone)) return answer("120022", "设备已被别人添加");
        if (cam.owner != null) return answer(cam.online ? "120020" : "120029", "设备已被自己添加");
        if (!cam.online) return answer("120023", "设备不在线，未被添加");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("subSerial", cam.serial);
        d.put("status", 1);
        return ok(d);
    }

    private Object add(Call c) {
        String phone = phoneOf(c);
        if (phone == null) return answer("10002", "accessToken过期或异常");
        Camera cam = cameras.get(c.param("deviceSerial"));
        if (cam == null) return answer("120002", "设备不存在");
        if (cam.owner != null) return answer(cam.owner.equals(phone) ? "120017" : "120013", "设备已被添加");
        if (!cam.verifyCode.equals(c.param("validateCode"))) return answer("120010", "设备验证码错误");
        cam.owner = phone;
        return ok(null);
    }

    private Object storageInfo(Call c) {
        Camera cam = cameras.get(c.param("deviceSerial"));
        if (cam == null || !c.param("phone").equals(cam.owner)) return answer("20018", "该用户不拥有该设备");
        if (cam.cloudStart < 0) return answer("60020", "未开通云存储");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("startTime", cam.cloudStart);
        d.put("expireTime", cam.cloudExpire);
        return ok(d);
    }

    /** Records of one day (startTime .. endTime, "yyyy-MM-dd HH:mm:ss"). */
    private Object files(Call c) throws Exception {
        Camera cam = cameras.get(c.param("deviceSerial"));
        if (cam == null) return result("20002", "设备不存在", null);
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long from = in.parse(c.param("startTime")).getTime();
        long to = in.parse(c.param("endTime")).getTime();
        SimpleDateFormat out = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        List<Map<String, Object>> list = new ArrayList<>();
        for (long[] r : cam.records) {
            if (r[0] < from || r[0] > to) continue;
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("coverPic", "http://127.0.0.1/cover?f=" + fileId(cam, r));
            f.put("file_id", fileId(cam, r));
            f.put("downloadPath", "");
            f.put("key_checksum", cam.encrypt == 1 ? md5(cam.verifyCode) : "");
            f.put("start_time", out.format(new Date(r[0])));
            f.put("stop_time", out.format(new Date(r[1])));
            list.add(f);
        }
        return result("200", "操作成功", list);
    }

    // ---- helpers ----

    private interface CamAction {
        Object on(Camera cam) throws Exception;
    }

    /** Runs the action on the caller's own camera of the request. */
    private Object owned(Call c, CamAction action) throws Exception {
        String phone = phoneOf(c);
        if (phone == null) return answer("10002", "accessToken过期或异常");
        Camera cam = cameras.get(c.param("deviceSerial"));
        if (cam == null) return answer("20002", "设备不存在");
        if (!phone.equals(cam.owner)) return answer("20018", "该用户不拥有该设备");
        return action.on(cam);
    }

    /** Why a stream of the camera can't be opened, or null. */
    private static Map<String, Object> stream(Camera cam, String verifyCode) {
        if (!cam.online) return answer("400003", "设备不在线");
        if (cam.encrypt == 1 && (verifyCode == null || verifyCode.isEmpty())) return answer("400035", "需要验证码");
        if (cam.encrypt == 1 && !cam.verifyCode.equals(verifyCode)) return answer("400036", "验证码错误");
        return null;
    }

    private String phoneOf(Call c) {
        String token = c.param("accessToken");
        if (token == null) return null;
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (token.equals(e.getValue())) return e.getKey();
        }
        return null;
    }

    private static Map<String, Object> info(Camera cam) {
        Map<String, Object> camera = new LinkedHashMap<>();
        camera.put("deviceSerial", cam.serial);
        camera.put("cameraNo", 1);
        camera.put("cameraName", cam.name);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("deviceSerial", cam.serial);
        d.put("deviceName", cam.name);
        d.put("status", cam.online ? 1 : 2);
        d.put("isEncrypt", cam.encrypt);
        d.put("supportPTZ", cam.ptz);
        d.put("supportZoom", false);
        d.put("cameraInfoList", Arrays.asList(camera));
        return d;
    }

    private static String fileId(Camera cam, long[] r) {
        return cam.serial + "_" + r[0];
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> answer(String code, String msg) {
        return Call.answer(code, msg);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = Call.answer("200", "操作成功!");
        if (data != null) m.put("data", data);
        return m;
    }

    /** The open-platform form: {"result":{"code","msg","data"}}. */
    private static Map<String, Object> result(String code, String msg, Object data) {
        Map<String, Object> r = Call.answer(code, msg);
        if (data != null) r.put("data", data);
        return single("result", r);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
