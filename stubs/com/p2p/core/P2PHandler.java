package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Yoosee/Gwell P2P camera SDK command entry (native P2P library not available
 * here). It acts as the P2P server and as ONE camera held in memory (any device id reaches it):
 * a call with the camera's password opens the video channel, each setting command changes or reads
 * the camera's stored settings, and its SD card holds the recordings it made. Answers come on the
 * main thread through the SDK's own IP2P / ISetting callbacks, with the SDK's result codes
 * (9997 done, 9998 unreachable, 9999 wrong password; 0 for a done setting).
 */
public class P2PHandler {
    static final int ACK_OK = 9997;
    static final int ACK_NET_ERROR = 9998;
    static final int ACK_PASSWORD_ERROR = 9999;

    private static final P2PHandler INSTANCE = new P2PHandler();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private P2PInterface.IP2P p2pListener;
    private P2PInterface.ISetting settingListener;
    private int msgId = 0;
    /** The account connected to the P2P server, null when none. */
    private String userId;
    /** The open video channel: live view or playback of a record. */
    boolean channelOpen;
    String screenShotDir;
    String screenShotName;
    private String recordingPath;

    final Camera camera = new Camera();

    /** The camera's state. */
    static final class Camera {
        String password = "admin";
        int defence = 0;
        int videoFormat = 1;
        int volume = 5;
        int buzzer = 0;
        int motion = 1;
        int motionSens = 3;
        int recordType = 0;
        String recordPlanTime = "00:00-23:59";
        int remoteRecord = 0;
        int netType = 1;
        int imageReverse = 0;
        int timeZone = 8;
        int preRecord = 0;
        /** Offset of the camera's clock to this machine's. */
        long clockOffset = 0;
        String[] bindIds = new String[0];
        final String[] wifiNames = {"Home-WiFi", "Office-5G", "Guest"};
        final int[] wifiTypes = {2, 2, 0};
        final int[] wifiStrengths = {4, 2, 3};
        int wifi = 0;
        /** SD card (MB) and its recordings, oldest first. */
        final int sdTotal = 7580;
        final List<Record> records = new ArrayList<>();
        Date recordStart;
        int ptzX;
        int ptzY;

        Camera() {
            // the card holds the alarm recordings of the last three mornings
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 8);
            c.set(Calendar.MINUTE, 30);
            c.set(Calendar.SECOND, 0);
            for (int day = 3; day >= 1; day--) {
                Calendar d = (Calendar) c.clone();
                d.add(Calendar.DATE, -day);
                records.add(new Record(d.getTime(), 'A', 60 + day * 15));
            }
        }

        /** A network it sees, open or with a password of 8 or more. */
        boolean canJoin(int index, String wifiPassword) {
            return index >= 0 && (wifiTypes[index] == 0 || (wifiPassword != null && wifiPassword.length() >= 8));
        }

        Date now() {
            return new Date(System.currentTimeMillis() + clockOffset);
        }

        int sdFree() {
            int used = 0;
            for (Record r : records) used += r.seconds / 4;
            return sdTotal - used;
        }
    }

    /** One recording on the card: name "disc1/yyyy-MM-dd_HH:mm:ss_T.av". */
    static final class Record {
        final Date start;
        final char type;
        final int seconds;

        Record(Date start, char type, int seconds) {
            this.start = start;
            this.type = type;
            this.seconds = seconds;
        }

        String name() {
            return "disc1/" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(start) + "_" + type + ".av";
        }
    }

    /** The camera's own id, which it reports when it joins a network sent by Wi-Fi config. */
    public static volatile String cameraId;

    /** The camera hears a Wi-Fi config (ElianNative): joins the network if it can; its id, else null. */
    public static String joinWifi(String ssid, String wifiPassword) {
        Camera camera = INSTANCE.camera;
        int index = Arrays.asList(camera.wifiNames).indexOf(ssid);
        if (cameraId == null || !camera.canJoin(index, wifiPassword)) return null;
        camera.wifi = index;
        return cameraId;
    }

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    private interface Answer {
        void send(P2PInterface.ISetting setting, int msgId);
    }

    private int nextMsgId() {
        synchronized (this) {
            return ++msgId;
        }
    }

    /** Answers a setting command; an unreachable camera or a wrong password gets only the ACK. */
    private void answer(String password, final AckAnswer ack, final Answer data) {
        final P2PInterface.ISetting setting = settingListener;
        if (setting == null) {
            return;
        }
        final int id = nextMsgId();
        final int code = userId == null ? ACK_NET_ERROR : !camera.password.equals(password) ? ACK_PASSWORD_ERROR : ACK_OK;
        mainHandler.post(() -> {
            if (ack != null) ack.send(setting, id, code);
            if (code == ACK_OK && data != null) data.send(setting, id);
        });
    }

    private interface AckAnswer {
        void send(P2PInterface.ISetting setting, int msgId, int result);
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    public void p2pInit(Context context, P2PInterface.IP2P p2pListener, P2PInterface.ISetting settingListener) {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    /** Whether the P2P server can be reached; while it can't, p2pConnect fails. */
    public static volatile boolean serverReachable = true;

    /** The P2P server takes the account that the account service logged in (its verify codes). */
    public boolean p2pConnect(String userId, int verifyCode1, int verifyCode2) {
        if (!serverReachable || userId == null || userId.isEmpty()) {
            return false;
        }
        this.userId = userId;
        return true;
    }

    public void p2pDisconnect() {
        userId = null;
        channelOpen = false;
    }

    /** The SDK sends device passwords in its own numeric form; here the password passes as it is. */
    public String EntryPassword(String password) {
        return password;
    }

    /**
     * Calls the camera: with the right password it accepts, the channel gets ready and frames come
     * (native message 10); a wrong password is rejected with reason 0.
     */
    public boolean call(String loginName, String password, boolean isOutCall, int callType, String callId,
                        String ipFlag, String pushMessage, int voipType, String deviceId) {
        final P2PInterface.IP2P listener = p2pListener;
        if (userId == null || listener == null) {
            return false;
        }
        if (!camera.password.equals(password)) {
            post(() -> listener.vReject(callId, 0, 0, 0));
            return true;
        }
        post(() -> {
            channelOpen = true;
            listener.vAccept(1, 1);
            listener.vConnectReady();
            listener.vRetPostFromeNative(10, 0, 0, 0, "");
        });
        return true;
    }

    /** Hangs up the video channel. */
    public void reject() {
        channelOpen = false;
    }

    public void openAudioAndStartPlaying(int mode) {
    }

    /** Records the stream into the file while the channel is open. */
    public boolean starRecoding(String path) {
        if (!channelOpen) {
            return false;
        }
        recordingPath = path;
        return true;
    }

    /** 0 表示已停止 */
    public int stopRecoding() {
        if (recordingPath != null) {
            writeFrame(new File(recordingPath));
            recordingPath = null;
        }
        return 0;
    }

    public int setScreenShotpath(String dir, String name) {
        screenShotDir = dir;
        screenShotName = name;
        return 0;
    }

    static void writeFrame(File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Plays a record of the card back over the video channel. */
    public void playbackConnect(String deviceId, String password, String fileName, int position, int fps,
                                int subType, int width, int height, int startTime) {
        final P2PInterface.IP2P listener = p2pListener;
        if (userId == null || listener == null) {
            return;
        }
        if (!camera.password.equals(password)) {
            post(() -> listener.vReject(deviceId, 0, 0, 0));
            return;
        }
        final Record record = recordNamed(fileName);
        if (record == null) {
            post(() -> listener.vReject(deviceId, 10, 0, 0));
            return;
        }
        post(() -> {
            channelOpen = true;
            listener.vAccept(1, 1);
            listener.vConnectReady();
            MediaPlayer.getInstance().playRecord(record, listener);
        });
    }

    Record recordNamed(String name) {
        for (Record r : camera.records) {
            if (r.name().equals(name)) return r;
        }
        return null;
    }

    /** Status of the camera for the logged-in account: online (1) and its defence state. */
    public void getFriendStatus(final String[] contactIds, int type) {
        final P2PInterface.ISetting setting = settingListener;
        if (setting == null || contactIds == null) {
            return;
        }
        final int size = contactIds.length;
        final int[] property = new int[size];
        final int[] status = new int[size];
        final int[] types = new int[size];
        final int[] subTypes = new int[size];
        final int[] defence = new int[size];
        for (int i = 0; i < size; i++) {
            status[i] = userId != null ? 1 : 0;
            types[i] = 7;
            defence[i] = camera.defence;
        }
        post(() -> setting.vRetGetIndexFriendStatus(size, contactIds, property, status, types, subTypes, defence, (byte) 1));
    }

    public void GetAllarmImage(String deviceId, String password, String imagePath, String localPath) {
    }

    /** Preset points: 'W' stores, other commands go to the stored point. */
    public void sMesgPresetMotorPos(String deviceId, String password, byte[] data) {
    }

    public void setAutoCruise(int command, int value) {
    }

    public void getNpcSettings(final String deviceId, String password) {
        final Camera c = camera;
        answer(password, (s, id, r) -> s.ACK_vRetGetNpcSettings(deviceId, id, r), (s, id) -> {
            s.vRetGetRemoteDefenceResult(deviceId, c.defence);
            s.vRetGetRemoteRecordResult(c.remoteRecord);
            s.vRetGetBuzzerResult(c.buzzer);
            s.vRetGetMotionResult(c.motion);
            s.vRetGetMotionSensResult(c.motionSens);
            s.vRetGetVideoFormatResult(c.videoFormat);
            s.vRetGetRecordTypeResult(c.recordType);
            s.vRetGetNetTypeResult(c.netType);
            s.vRetGetVideoVolumeResult(c.volume);
            s.vRetGetRecordPlanTimeResult(c.recordPlanTime);
            s.vRetGetImageReverseResult(c.imageReverse);
            s.vRetGetTimeZone(c.timeZone);
            s.vRetGetPreRecord(c.preRecord);
            s.vRecvGetPrepointSurpporte(deviceId, 1);
        });
    }

    public void getDefenceStates(final String deviceId, String password) {
        answer(password, (s, id, r) -> s.ACK_vRetGetDefenceStates(deviceId, id, r),
                (s, id) -> s.vRetGetRemoteDefenceResult(deviceId, camera.defence));
    }

    public void setRemoteDefence(final String deviceId, String password, int state) {
        answer(password, (s, id, r) -> s.ACK_vRetSetRemoteDefence(deviceId, id, r), (s, id) -> {
            camera.defence = state;
            s.vRetSetRemoteDefenceResult(deviceId, 0);
        });
    }

    /** Manual recording on the card: switching it off stores the record. */
    public void setRemoteRecord(String deviceId, String password, int state) {
        answer(password, (s, id, r) -> s.ACK_vRetSetRemoteRecord(id, r), (s, id) -> {
            if (state == 1 && camera.remoteRecord != 1) {
                camera.recordStart = camera.now();
            } else if (state != 1 && camera.remoteRecord == 1 && camera.recordStart != null) {
                int seconds = (int) Math.max(1, (camera.now().getTime() - camera.recordStart.getTime()) / 1000);
                camera.records.add(new Record(camera.recordStart, 'M', seconds));
                camera.recordStart = null;
            }
            camera.remoteRecord = state == 1 ? 1 : 0;
            s.vRetSetRemoteRecordResult(0);
        });
    }

    public void setVideoFormat(String deviceId, String password, int format) {
        answer(password, (s, id, r) -> s.ACK_vRetSetNpcSettingsVideoFormat(id, r), (s, id) -> {
            camera.videoFormat = format;
            s.vRetSetVideoFormatResult(0);
        });
    }

    public void setVideoVolume(String deviceId, String password, int volume) {
        answer(password, (s, id, r) -> s.ACK_vRetSetNpcSettingsVideoVolume(id, r), (s, id) -> {
            camera.volume = volume;
            s.vRetSetVolumeResult(0);
        });
    }

    public void setBuzzer(String deviceId, String password, int state) {
        answer(password, (s, id, r) -> s.ACK_vRetSetNpcSettingsBuzzer(id, r), (s, id) -> {
            camera.buzzer = state;
            s.vRetSetBuzzerResult(0);
        });
    }

    public void setMotion(String deviceId, String password, int state) {
        answer(password, (s, id, r) -> s.ACK_vRetSetNpcSettingsMotion(id, r), (s, id) -> {
            camera.motion = state;
            s.vRetSetMotionResult(0);
        });
    }

    public void setMotionSens(String deviceId, String password, int level) {
        answer(password, (s, id, r) -> s.ACK_vRetSetNpcSettingsMotionSens(id, r), (s, id) -> {
            camera.motionSens = level;
            s.vRetSetMotionSensResult(0);
        });
    }

    public void setRecordType(String deviceId, String password, int type) {
        answer(password, (s, id, r) -> s.ACK_vRetSetNpcSettingsRecordType(id, r), (s, id) -> {
            camera.recordType = type;
            s.vRetSetRecordTypeResult(0);
        });
    }

    public void setRecordPlanTime(String deviceId, String password, String time) {
        answer(password, (s, id, r) -> s.ACK_vRetSetNpcSettingsRecordPlanTime(id, r), (s, id) -> {
            camera.recordPlanTime = time;
            s.vRetSetRecordPlanTimeResult(0);
        });
    }

    public void setPreRecord(String deviceId, String password, int state) {
        answer(password, (s, id, r) -> s.ACK_vRetSetPreRecord(id, r), (s, id) -> {
            camera.preRecord = state;
            s.vRetSetPreRecord(0);
        });
    }

    /** Accounts that get the camera's alarms; the result names the camera (srcID) and at most 5 ids (1: the list read, 0: a list set). */
    public void getBindAlarmId(String deviceId, String password) {
        answer(password, (s, id, r) -> s.ACK_vRetGetAlarmBindId(id, r),
                (s, id) -> s.vRetBindAlarmIdResult(parseId(deviceId), 1, 5, camera.bindIds.clone()));
    }

    private static int parseId(String deviceId) {
        try {
            return Integer.parseInt(deviceId);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void setBindAlarmId(String deviceId, String password, int count, String[] ids) {
        answer(password, (s, id, r) -> s.ACK_vRetSetAlarmBindId(id, r), (s, id) -> {
            List<String> kept = new ArrayList<>();
            for (int i = 0; i < Math.min(count, ids.length); i++) {
                if (!"0".equals(ids[i])) kept.add(ids[i]);
            }
            camera.bindIds = kept.toArray(new String[0]);
            s.vRetBindAlarmIdResult(parseId(deviceId), 0, 5, null);
        });
    }

    public void checkPassword(final String deviceId, String password) {
        final P2PInterface.ISetting setting = settingListener;
        if (setting == null) return;
        final int id = nextMsgId();
        final int code = userId == null ? ACK_NET_ERROR : camera.password.equals(password) ? ACK_OK : ACK_PASSWORD_ERROR;
        post(() -> setting.ACK_vRetCheckDevicePassword(id, code, deviceId));
    }

    /** The networks the camera sees; msgID 1 carries the list. */
    public void getWifiList(String deviceId, String password) {
        answer(password, (s, id, r) -> s.ACK_vRetGetWifiList(id, r),
                (s, id) -> s.vRetWifiResult(1, camera.wifi, camera.wifiNames.length, camera.wifiTypes.clone(),
                        camera.wifiStrengths.clone(), camera.wifiNames.clone()));
    }

    /** Joins a network it sees (0), or refuses an unknown one (msgID 1 would be the list, so -1). */
    public void setWifi(String deviceId, String password, int type, String ssid, String wifiPassword) {
        answer(password, (s, id, r) -> s.ACK_vRetSetWifi(id, r), (s, id) -> {
            int index = Arrays.asList(camera.wifiNames).indexOf(ssid);
            if (camera.canJoin(index, wifiPassword)) {
                camera.wifi = index;
                s.vRetWifiResult(0, index, 0, null, null, null);
            } else {
                s.vRetWifiResult(-1, camera.wifi, 0, null, null, null);
            }
        });
    }

    /** Names of the card's records that started in [start, end], newest first. */
    public void getRecordFiles(String deviceId, String password, Date startDate, Date endDate) {
        answer(password, (s, id, r) -> s.ACK_vRetGetRecordFileList(id, r), (s, id) -> {
            List<String> names = new ArrayList<>();
            for (int i = camera.records.size() - 1; i >= 0; i--) {
                Record rec = camera.records.get(i);
                if ((startDate == null || !rec.start.before(startDate)) && (endDate == null || !rec.start.after(endDate))) {
                    names.add(rec.name());
                }
            }
            s.vRetGetRecordFiles(names.toArray(new String[0]), (byte) 0, (byte) 0);
        });
    }

    public void getDeviceVersion(String deviceId, String password) {
        answer(password, (s, id, r) -> s.ACK_vRetGetDeviceVersion(id, r),
                (s, id) -> s.vRetGetDeviceVersion(7, "13.1.5.28", 29, 12, 33));
    }

    public void getDeviceTime(String deviceId, String password) {
        answer(password, (s, id, r) -> s.ACK_vRetGetDeviceTime(id, r),
                (s, id) -> s.vRetGetDeviceTimeResult(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(camera.now())));
    }

    /** Sets the camera's clock from "y-M-d H:m"; 0 done, 1 unreadable time. */
    public void setDeviceTime(String deviceId, String password, String time) {
        answer(password, (s, id, r) -> s.ACK_vRetSetDeviceTime(id, r), (s, id) -> {
            try {
                Date set = new SimpleDateFormat("y-M-d H:m", Locale.US).parse(time);
                camera.clockOffset = set.getTime() - System.currentTimeMillis();
                s.vRetSetDeviceTimeResult(0);
            } catch (ParseException | RuntimeException e) {
                s.vRetSetDeviceTimeResult(1);
            }
        });
    }

    public void setTimeZone(String deviceId, String password, int timeZone) {
        answer(password, (s, id, r) -> s.ACK_vRetSetTimeZone(id, r), (s, id) -> {
            camera.timeZone = timeZone;
            s.vRetSetTimeZone(0);
        });
    }

    public void setImageReverse(String deviceId, String password, int state) {
        answer(password, (s, id, r) -> s.ACK_vRetSetImageReverse(id, r), (s, id) -> {
            camera.imageReverse = state;
            s.vRetSetImageReverse(0);
        });
    }

    /** Card state 1: present. */
    public void getSdCardCapacity(String deviceId, String password, String time) {
        answer(password, (s, id, r) -> s.ACK_vRetGetSDCard(id, r),
                (s, id) -> s.vRetGetSdCard(camera.sdTotal, camera.sdFree(), 16, 1));
    }

    /** 80 formatted (records gone), 103 refused while recording. */
    public void setSdFormat(String deviceId, String password, int sdId) {
        answer(password, (s, id, r) -> s.ACK_vRetSdFormat(id, r), (s, id) -> {
            if (camera.remoteRecord == 1) {
                s.vRetSdFormat(103);
            } else {
                camera.records.clear();
                s.vRetSdFormat(80);
            }
        });
    }
}
