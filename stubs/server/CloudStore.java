package server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's cloud (what it holds): accounts, their tokens, devices with their
 * stream values, splash images and app releases. All in memory; callers lock on the store.
 */
final class CloudStore {

    static final String OK = "0000";
    static final String TOKEN_INVALID = "0008";
    static final String NO_DATA = "0010";
    static final String BAD_CHECK = "0003";
    static final String BAD_PARAM = "0004";
    static final String WRONG_PASSWORD = "1101";
    static final String USER_EXISTS = "1102";
    static final String BAD_VCODE = "1103";
    static final String NO_DEVICE = "3000";
    static final String DEVICE_OFFLINE = "3001";

    static final class Account {
        int id;
        String phone;
        String password;
        String realname;
        String email;
        String address;
        String icon;
        /** Safety password (副管理员密码), null until set. */
        String secondPassword;
        /** Alarm settings (memberext), null until set. */
        Map<String, Object> memberExt;
        /** The push client id bound by /m/bind, null until bound. */
        String pushId;
    }

    static final class Stream {
        String value;
        String at;

        Stream(String value, String at) {
            this.value = value;
            this.at = at;
        }
    }

    static final class Device {
        long feedId;
        String deviceId;
        String accessKey;
        String uuid;
        String mac;
        String name;
        Account owner;
        long parentFeedId;
        boolean online = true;
        String version = "1.0";
        String lastVersion;
        final Map<String, Stream> streams = new LinkedHashMap<>();
        String createTime;
        /** Zone text (ext3), "名称@#!#@图标路径"; "" or null: none. */
        String zone;
        /** Message push setting of the bind (/device/msg/receive). */
        int msgReceive = 1;
        /** A camera's direct-view user and password (third-party activation, /device/activat/modify). */
        String directUser;
        String directPwd;
    }

    /** A user's suggestion (意见反馈) and the maker's reply, null until replied. */
    static final class Suggestion {
        String phone;
        String content;
        String createDate;
        String reply;
        String replyDate;
        boolean replySeen;
    }

    /** A device timer (/device/time/save): cron expression and the streams it sets. */
    static final class Timer {
        int id;
        long feedId;
        int type;
        int state;
        String expression;
        /** JSON list of {stream_id, value}. */
        String streams;
        /** synchronState: 1 on the device; a change made while the device is offline waits (2 added, 5 edited, 8 switched on, 10 switched off). */
        int sync = 1;
    }

    /** One upload of a device's streams, for /stream/logs/get. */
    static final class StreamLog {
        long feedId;
        String at;
        final Map<String, String> values = new LinkedHashMap<>();
    }

    /** A voice keyword (channel name) of a device channel. */
    static final class SpeechKey {
        String id;
        String deviceId;
        String keyAlias;
        String keyStreamid;
        int keyNum;
    }

    static final class Ad {
        int id;
        int type;
        String address;
        byte[] png;

        String path() {
            return "/c/img/" + id + ".png";
        }
    }

    static final class Release {
        String ostype;
        String category;
        int versioncode;
        String versionname;
        String remark;
        int necessary;
        String createDate;
    }

    /** A scene bound to one key (stream, value) of a scene switch. */
    static final class SceneSwitch {
        String id;
        long feedId;
        String streamId;
        String value;
        String sceneId;
    }

    final List<SceneSwitch> sceneSwitches = new ArrayList<>();

    /** A scene as the app saved it (NewScene JSON, with the ids given here). */
    static final class Scene {
        String id;
        Account owner;
        com.google.gson.JsonObject body;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new LinkedHashMap<>();
    final Map<Long, Device> devices = new LinkedHashMap<>();
    final Map<String, String> verifyCodes = new LinkedHashMap<>();
    final List<Ad> ads = new ArrayList<>();
    final List<Release> releases = new ArrayList<>();
    final List<Suggestion> suggestions = new ArrayList<>();
    final List<SpeechKey> speechKeys = new ArrayList<>();
    final List<Timer> timers = new ArrayList<>();
    final List<StreamLog> streamLogs = new ArrayList<>();
    final Map<String, Scene> scenes = new LinkedHashMap<>();

    private int nextUserId = 10001;
    private long nextFeedId = 20001;
    private int nextAdId = 1;
    private long nextSerial = 1;
    private int nextSceneSwitchId = 1;
    private int nextTimerId = 1;
    private long nextSceneId = 30001;

    String nextSceneId() {
        return String.valueOf(nextSceneId++);
    }

    Account newAccount(String phone, String password) {
        Account a = new Account();
        a.id = nextUserId++;
        a.phone = phone;
        a.password = password;
        a.realname = phone;
        accounts.put(phone, a);
        return a;
    }

    String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    Device newDevice(Account owner, String mac, String uuid, String name) {
        Device d = new Device();
        d.feedId = nextFeedId++;
        d.deviceId = String.valueOf(d.feedId);
        d.accessKey = md5(uuid + mac + d.feedId).substring(0, 16);
        d.uuid = uuid;
        d.mac = mac;
        d.name = name;
        d.owner = owner;
        d.createTime = now();
        devices.put(d.feedId, d);
        return d;
    }

    List<Device> devicesOf(Account a) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.owner == a) list.add(d);
        }
        return list;
    }

    /** The device if the account may use it, else null. */
    Device deviceFor(Account a, long feedId) {
        Device d = devices.get(feedId);
        return d != null && d.owner == a ? d : null;
    }

    /** The account's device of this device id, else null. */
    Device deviceById(Account a, String deviceId) {
        for (Device d : devicesOf(a)) {
            if (d.deviceId.equals(deviceId)) return d;
        }
        return null;
    }

    Device deviceByMac(String mac) {
        for (Device d : devices.values()) {
            if (d.mac != null && d.mac.equalsIgnoreCase(mac)) return d;
        }
        return null;
    }

    Ad newAd(int type, String address, byte[] png) {
        Ad ad = new Ad();
        ad.id = nextAdId++;
        ad.type = type;
        ad.address = address;
        ad.png = png;
        ads.add(ad);
        return ad;
    }

    SceneSwitch newSceneSwitch(long feedId) {
        SceneSwitch s = new SceneSwitch();
        s.id = String.valueOf(nextSceneSwitchId++);
        s.feedId = feedId;
        sceneSwitches.add(s);
        return s;
    }

    int nextTimerId() {
        return nextTimerId++;
    }

    /** Logs a stream value; values of one device in the same second are one upload. */
    void logStream(Device d, String streamId, String value, String at) {
        StreamLog last = streamLogs.isEmpty() ? null : streamLogs.get(streamLogs.size() - 1);
        if (last == null || last.feedId != d.feedId || !last.at.equals(at) || last.values.containsKey(streamId)) {
            last = new StreamLog();
            last.feedId = d.feedId;
            last.at = at;
            streamLogs.add(last);
        }
        last.values.put(streamId, value);
    }

    String nextSerial() {
        return String.valueOf(nextSerial++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** 32 lower-case hex digits of the UTF-8 text, as the app's checks are made. */
    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The plain text of a password as the app enciphers it (base.util.PasswordCipher). The app's own class is looked up at run time, so stubs/ build
     * without the app's packages. Null when the text is not a cipher text.
     */
    static String decryptPassword(String cipherText) {
        if (cipherText == null) return null;
        try {
            Class<?> c = Class.forName("com.brirebex.smarthome.base.util.PasswordCipher");
            return (String) c.getMethod("decrypt", String.class).invoke(null, cipherText);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
