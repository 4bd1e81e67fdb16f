package com.brivaro.icvss.core.impl;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the Brivaro ICVSS cat-eye cloud and its one cat-eye (not available here), in memory:
 * accounts log in, the cat-eye reads the bind QR code and asks the account to add it, its settings
 * are kept and changed by the requests, its ring and alarm records are kept, and their pictures
 * (and zipped alarm pictures) are served over HTTP on 127.0.0.1. Replies go to the logged-in user
 * instances as the SDK's JSON messages.
 */
public final class CatEyeCloud {

    static final int OK = 4000;
    static final int REFUSED = 4001;
    static final int NOT_FOUND = 4404;

    private static CatEyeCloud instance;

    public static synchronized CatEyeCloud get() {
        if (instance == null) instance = new CatEyeCloud();
        return instance;
    }

    /** The cat-eye: its ids, owners, settings. */
    String sn;
    String bid;
    String uid;
    String nick = "";
    int status = 1;
    final Set<String> owners = new LinkedHashSet<>();
    String wifi = "";
    final Map<String, Integer> settings = new LinkedHashMap<>();
    String swVersion = "V1.0.0";
    int battery = 90;
    int restarts;
    /** Open call session id, null when no call is open. */
    String callSid;
    int calls;

    /** Ring records and alarms, oldest first. */
    final List<JSONObject> rings = new ArrayList<>();
    final List<JSONObject> alarms = new ArrayList<>();
    /** Served files by name. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    private final Map<String, List<ICVSSUserImpl>> online = new LinkedHashMap<>();
    private final Map<String, String> pendingReqs = new LinkedHashMap<>();
    private int nextId = 1;
    private HttpServer http;

    private CatEyeCloud() {
    }

    // ---- the device side (tests act as the cat-eye) ----

    /** Puts a new cat-eye with this serial name in place of the old one; it is online, bound to nobody. */
    public synchronized void setDevice(String serial) {
        sn = serial;
        bid = "bid" + serial;
        uid = "uid" + serial;
        nick = "";
        owners.clear();
        rings.clear();
        alarms.clear();
        files.clear();
        settings.clear();
        settings.put("alarm_enable", 0);
        settings.put("db_light_enable", 0);
        settings.put("doorbell_ring", 1);
        settings.put("capture_num", 3);
        settings.put("format", 0);
        settings.put("ringtone", 1);
        settings.put("sense_sensitivity", 1);
        settings.put("sense_time", 5);
        settings.put("volume", 4);
        status = 1;
        restarts = 0;
        battery = 90;
        callSid = null;
    }

    /** Binds the cat-eye to the account at once (as if it had been bound earlier). */
    public synchronized void bindTo(String userName) {
        owners.add(userName);
    }

    /**
     * The cat-eye reads the QR code shown to it: joins the Wi-Fi it names and asks the account it
     * names to add it. Returns false when the picture holds no readable bind code.
     */
    public synchronized boolean scan(Bitmap qr) {
        if (qr == null || sn == null) return false;
        int w = qr.getWidth();
        int h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        JSONObject code;
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
            code = new JSONObject(text);
        } catch (Exception e) {
            return false;
        }
        String user = code.optString("mac");
        wifi = code.optString("bid");
        String reqId = "req" + nextId++;
        pendingReqs.put(reqId, user);
        JSONObject m = msg("on_addbdy_req");
        put(m, "bdyname", sn);
        put(m, "reqid", reqId);
        put(m, "bid", bid);
        if (!owners.isEmpty()) {
            JSONObject extra = new JSONObject();
            put(extra, "oldbdy", owners.iterator().next());
            put(m, "extra", extra);
        }
        send(user, m);
        return true;
    }

    /** The bell is pressed: a ring record with a picture is kept; returns the push the cloud sends (T1008, call). */
    public synchronized byte[] ring(long time) {
        String fid = "ring" + nextId++ + ".jpg";
        files.put(fid, jpeg(0xFF3366CC));
        JSONObject r = new JSONObject();
        put(r, "ringtime", time);
        put(r, "bid", bid);
        put(r, "fid", fid);
        rings.add(r);
        JSONObject content = new JSONObject();
        put(content, "uname", owners.isEmpty() ? "" : owners.iterator().next());
        put(content, "method", 2);
        put(content, "devid", sn);
        put(content, "fid", fid);
        JSONObject push = new JSONObject();
        put(push, "code", "T1008");
        put(push, "title", "猫眼");
        put(push, "msg", "有人按门铃");
        put(push, "content", Base64.encodeToString(content.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return push.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The PIR sees someone: an alarm with a thumbnail and a zip of the given number of pictures is kept. */
    public synchronized String alarm(long time, int pictures) {
        String aid = "alm" + nextId++;
        String zip = aid + ".zip";
        String thumb = aid + "_t.jpg";
        files.put(thumb, jpeg(0xFF33AA33));
        files.put(zip, zip(aid, pictures));
        JSONObject a = new JSONObject();
        put(a, "aid", aid);
        put(a, "bid", bid);
        put(a, "time", time);
        put(a, "create", time);
        put(a, "type", 1);
        put(a, "alarmDevSn", sn);
        put(a, "fid", new JSONArray().put(zip));
        put(a, "pvid", new JSONArray().put(thumb));
        alarms.add(a);
        return aid;
    }

    // ---- looking (tests) ----

    public synchronized int setting(String key) {
        Integer v = settings.get(key);
        return v == null ? -1 : v;
    }

    public synchronized String nick() {
        return nick;
    }

    public synchronized boolean isOwner(String userName) {
        return owners.contains(userName);
    }

    public synchronized String wifi() {
        return wifi;
    }

    public synchronized int restarts() {
        return restarts;
    }

    public synchronized String swVersion() {
        return swVersion;
    }

    public synchronized boolean inCall() {
        return callSid != null;
    }

    public synchronized int calls() {
        return calls;
    }

    public synchronized int ringCount() {
        return rings.size();
    }

    public synchronized int alarmCount() {
        return alarms.size();
    }

    // ---- the SDK side ----

    synchronized void login(ICVSSUserImpl client, String appId, String userName, String password) {
        boolean ok = userName != null && !userName.isEmpty() && password != null && !password.isEmpty()
                && appId != null && !appId.isEmpty();
        if (ok) {
            client.userName = userName;
            List<ICVSSUserImpl> list = online.get(userName);
            if (list == null) online.put(userName, list = new ArrayList<>());
            if (!list.contains(client)) list.add(client);
        }
        JSONObject m = msg("login");
        put(m, "code", ok ? OK : REFUSED);
        client.reply(m);
    }

    synchronized void logout(ICVSSUserImpl client) {
        List<ICVSSUserImpl> list = online.get(client.userName);
        if (list != null) list.remove(client);
        client.userName = null;
    }

    synchronized boolean isLogin(ICVSSUserImpl client) {
        List<ICVSSUserImpl> list = client.userName == null ? null : online.get(client.userName);
        return list != null && list.contains(client);
    }

    synchronized void ackAdd(ICVSSUserImpl client, String reqId, int code) {
        String user = pendingReqs.remove(reqId);
        JSONObject m = msg("on_addbdy_result");
        put(m, "bdyname", sn);
        if (user == null || !user.equals(client.userName) || code != 1) {
            put(m, "code", REFUSED);
        } else {
            owners.add(user);
            put(m, "code", OK);
            put(m, "added_bdy", bdy());
            put(m, "onlines", new JSONArray().put(onlineEntry()));
        }
        client.reply(m);
    }

    synchronized void delete(ICVSSUserImpl client, String deviceId) {
        JSONObject m = msg("rmbdy_result");
        put(m, "bid", deviceId);
        boolean mine = bid != null && bid.equals(deviceId) && owners.remove(client.userName);
        put(m, "code", mine ? OK : NOT_FOUND);
        client.reply(m);
    }

    synchronized void deviceList(ICVSSUserImpl client) {
        JSONObject m = msg("bdylist");
        JSONArray list = new JSONArray();
        JSONArray onlines = new JSONArray();
        if (owners.contains(client.userName)) {
            list.put(bdy());
            onlines.put(onlineEntry());
        }
        put(m, "bdylist", list);
        put(m, "onlines", onlines);
        client.reply(m);
    }

    /** True when the request is for this account's cat-eye; otherwise nothing is answered. */
    private boolean mine(ICVSSUserImpl client, String deviceId) {
        return bid != null && bid.equals(deviceId) && owners.contains(client.userName);
    }

    synchronized void setNick(ICVSSUserImpl client, String deviceId, String newNick) {
        boolean ok = mine(client, deviceId) && newNick != null && !newNick.trim().isEmpty();
        if (ok) nick = newNick.trim();
        JSONObject m = msg("setnick");
        put(m, "code", ok ? OK : REFUSED);
        client.reply(m);
    }

    synchronized void deviceInfo(ICVSSUserImpl client, String deviceId) {
        if (!mine(client, deviceId)) return;
        JSONObject m = fromDevice("deviceinfo_result", client);
        put(m, "battery_level", battery);
        put(m, "battery_status", 0);
        put(m, "storage_total_size", 8192);
        put(m, "storage_free_size", 8192 - 100 * (rings.size() + alarms.size()));
        put(m, "wifi_config", wifi);
        put(m, "wifi_level", 3);
        put(m, "alarm_enable", setting("alarm_enable"));
        put(m, "db_light_enable", setting("db_light_enable"));
        put(m, "hw_version", "H1");
        put(m, "sw_version", swVersion);
        put(m, "sn", sn);
        put(m, "doorbell_ring", String.valueOf(setting("doorbell_ring")));
        put(m, "doorbell_ring_name", "铃声" + setting("doorbell_ring"));
        client.reply(m);
    }

    synchronized void set(ICVSSUserImpl client, String deviceId, String method, String key, int value, int min, int max) {
        if (!mine(client, deviceId)) return;
        boolean ok = value >= min && value <= max;
        if (ok) settings.put(key, value);
        JSONObject m = fromDevice(method, client);
        put(m, "result", ok ? 1 : 0);
        client.reply(m);
    }

    synchronized void pirInfo(ICVSSUserImpl client, String deviceId, String method) {
        if (!mine(client, deviceId)) return;
        JSONObject m = fromDevice(method, client);
        for (String k : new String[]{"capture_num", "format", "ringtone", "sense_sensitivity", "sense_time", "volume"}) {
            put(m, k, setting(k));
        }
        client.reply(m);
    }

    synchronized void setPirInfo(ICVSSUserImpl client, String deviceId, int captureNum, int format, int ringtone,
                                 int sensitivity, int senseTime, int volume) {
        if (!mine(client, deviceId)) return;
        settings.put("capture_num", captureNum);
        settings.put("format", format);
        settings.put("ringtone", ringtone);
        settings.put("sense_sensitivity", sensitivity);
        settings.put("sense_time", senseTime);
        settings.put("volume", volume);
        pirInfo(client, deviceId, "alarm_set_result");
    }

    /** Records of [begin, end], newest first, at most count. */
    synchronized void list(ICVSSUserImpl client, String deviceId, boolean ringList, long begin, long end, int count) {
        JSONObject m = msg(ringList ? "ringlist" : "almlist");
        JSONArray out = new JSONArray();
        if (mine(client, deviceId)) {
            List<JSONObject> all = ringList ? rings : alarms;
            for (int i = all.size() - 1; i >= 0 && out.length() < count; i--) {
                long t = all.get(i).optLong(ringList ? "ringtime" : "time");
                if (t >= begin && t <= end) out.put(all.get(i));
            }
        }
        put(m, "offset", 0);
        put(m, "limit", count);
        put(m, "max", (ringList ? rings : alarms).size());
        put(m, ringList ? "rings" : "alarms", out);
        client.reply(m);
    }

    /** mode 2: all; otherwise the records with these keys (alarm ids or ring file ids). */
    synchronized void deleteRecords(ICVSSUserImpl client, String deviceId, boolean ringList, String[] keys, int mode) {
        JSONObject m = msg(ringList ? "delring" : "delalm");
        int removed = 0;
        if (mine(client, deviceId)) {
            List<JSONObject> all = ringList ? rings : alarms;
            Set<String> wanted = new LinkedHashSet<>();
            if (keys != null) java.util.Collections.addAll(wanted, keys);
            for (int i = all.size() - 1; i >= 0; i--) {
                if (mode == 2 || wanted.contains(all.get(i).optString(ringList ? "fid" : "aid"))) {
                    all.remove(i);
                    removed++;
                }
            }
        }
        put(m, "del_no", removed);
        put(m, "code", removed > 0 ? OK : NOT_FOUND);
        client.reply(m);
    }

    synchronized URL fileUrl(ICVSSUserImpl client, String fileName, String deviceId) {
        if (!mine(client, deviceId) || !files.containsKey(fileName)) return null;
        try {
            return new URL("http://127.0.0.1:" + httpPort() + "/cateye/" + fileName);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    synchronized String openCall(ICVSSUserImpl client, String itemId) {
        if (uid == null || !uid.equals(itemId) || !owners.contains(client.userName) || status == 0) return null;
        callSid = "sid" + nextId++;
        calls++;
        JSONObject m = msg("call");
        put(m, "state", "ok");
        put(m, "from", uid);
        put(m, "to", client.userName);
        put(m, "sid", callSid);
        client.reply(m);
        return callSid;
    }

    synchronized void closeCall(ICVSSUserImpl client, String sid) {
        if (callSid == null || !callSid.equals(sid)) return;
        callSid = null;
        JSONObject m = msg("call");
        put(m, "state", "close");
        put(m, "from", uid);
        put(m, "to", client.userName);
        put(m, "sid", sid);
        client.reply(m);
    }

    /** A picture of the open call, written where the caller asks. */
    synchronized void snap(String sid, String path) {
        if (callSid == null || !callSid.equals(sid)) return;
        try (OutputStream out = new java.io.FileOutputStream(path)) {
            out.write(jpeg(0xFFCC8833));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    synchronized void restart(ICVSSUserImpl client, String deviceId) {
        if (!mine(client, deviceId)) return;
        restarts++;
        JSONObject m = fromDevice("restart_device_result", client);
        put(m, "result", 1);
        client.reply(m);
    }

    /** Upgrades to the next version when the battery holds at least half. */
    synchronized void upgrade(ICVSSUserImpl client, String deviceId) {
        if (!mine(client, deviceId)) return;
        boolean ok = battery >= 50;
        if (ok) swVersion = "V1.0." + (Integer.parseInt(swVersion.substring(swVersion.lastIndexOf('.') + 1)) + 1);
        JSONObject m = fromDevice("upgrade_result", client);
        put(m, "cur_battery", battery);
        put(m, "enough_battery", 50);
        put(m, "cur_storage", 8192);
        put(m, "enough_storage", 1024);
        put(m, "result", ok ? 1 : 0);
        client.reply(m);
    }

    public synchronized void setBattery(int level) {
        battery = level;
    }

    // ---- helpers ----

    private void send(String user, JSONObject m) {
        List<ICVSSUserImpl> list = online.get(user);
        if (list == null) return;
        for (ICVSSUserImpl c : list) c.reply(m);
    }

    private JSONObject bdy() {
        JSONObject b = new JSONObject();
        put(b, "bid", bid);
        put(b, "name", sn);
        put(b, "nick", nick);
        put(b, "role", 1);
        return b;
    }

    private JSONObject onlineEntry() {
        JSONObject o = new JSONObject();
        put(o, "bid", bid);
        put(o, "uid", uid);
        put(o, "remoteupg", 1);
        put(o, "status", status);
        put(o, "nid", "nid" + sn);
        return o;
    }

    private JSONObject fromDevice(String method, ICVSSUserImpl client) {
        JSONObject m = msg(method);
        put(m, "from", bid);
        put(m, "to", client.userName);
        return m;
    }

    private static JSONObject msg(String method) {
        JSONObject m = new JSONObject();
        put(m, "method", method);
        return m;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] jpeg(int color) {
        Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static byte[] zip(String name, int pictures) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 1; i <= pictures; i++) {
                zip.putNextEntry(new ZipEntry(name + "_" + i + ".jpg"));
                zip.write(jpeg(0xFF000000 | (i * 0x202020)));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private int httpPort() {
        if (http == null) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            http.createContext("/cateye/", ex -> {
                String name = ex.getRequestURI().getPath().substring("/cateye/".length());
                byte[] body;
                synchronized (CatEyeCloud.this) {
                    body = files.get(name);
                }
                if (body == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.sendResponseHeaders(200, body.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(body);
                    }
                }
                ex.close();
            });
            http.start();
        }
        return http.getAddress().getPort();
    }
}
