package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

/**
 * Stand-in for the Yoosee/Gwell P2P camera SDK command entry (native P2P library not available
 * here). No P2P server or camera can be reached: p2pConnect and call give false, and each device
 * command is answered on the main thread through the SDK's own ISetting callback with the
 * network-error result 9998; friend status reports every device offline.
 */
public class P2PHandler {
    /** Result code of the SDK for "device not reachable". */
    public static final int RESULT_NET_ERROR = 9998;

    private static final P2PHandler INSTANCE = new P2PHandler();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private P2PInterface.IP2P p2pListener;
    private P2PInterface.ISetting settingListener;
    private int msgId = 0;

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    private interface Answer {
        void send(P2PInterface.ISetting setting, int msgId);
    }

    private void answer(final Answer answer) {
        final P2PInterface.ISetting setting = settingListener;
        if (setting == null) {
            return;
        }
        final int id;
        synchronized (this) {
            id = ++msgId;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                answer.send(setting, id);
            }
        });
    }

    public void p2pInit(Context context, P2PInterface.IP2P p2pListener, P2PInterface.ISetting settingListener) {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    public boolean p2pConnect(String userId, int verifyCode1, int verifyCode2) {
        return false;
    }

    public void p2pDisconnect() {
    }

    /** The SDK sends device passwords in its own numeric form; digits-only passwords pass as they are. */
    public String EntryPassword(String password) {
        return password;
    }

    public boolean call(String loginName, String password, boolean isOutCall, int callType, String callId,
                        String ipFlag, String pushMessage, int voipType, String deviceId) {
        return false;
    }

    public void reject() {
    }

    public void openAudioAndStartPlaying(int mode) {
    }

    public boolean starRecoding(String path) {
        return false;
    }

    /** 0 表示已停止 */
    public int stopRecoding() {
        return 0;
    }

    public int setScreenShotpath(String dir, String name) {
        return 0;
    }

    public void playbackConnect(String deviceId, String password, String fileName, int position, int fps,
                                int subType, int width, int height, int startTime) {
    }

    public void getFriendStatus(final String[] contactIds, int type) {
        final P2PInterface.ISetting setting = settingListener;
        if (setting == null || contactIds == null) {
            return;
        }
        final int size = contactIds.length;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setting.vRetGetFriendStatus(size, contactIds, new int[size], new int[size], true);
            }
        });
    }

    public void GetAllarmImage(String deviceId, String password, String imagePath, String localPath) {
    }

    public void sMesgPresetMotorPos(String deviceId, String password, byte[] data) {
    }

    public void setAutoCruise(int command, int value) {
    }

    public void getNpcSettings(final String deviceId, String password) {
        answer((s, id) -> s.ACK_vRetGetNpcSettings(deviceId, id, RESULT_NET_ERROR));
    }

    public void getDefenceStates(final String deviceId, String password) {
        answer((s, id) -> s.ACK_vRetGetDefenceStates(deviceId, RESULT_NET_ERROR, RESULT_NET_ERROR));
    }

    public void setRemoteDefence(final String deviceId, String password, int state) {
        answer((s, id) -> s.ACK_vRetSetRemoteDefence(deviceId, id, RESULT_NET_ERROR));
    }

    public void setRemoteRecord(String deviceId, String password, int state) {
        answer((s, id) -> s.ACK_vRetSetRemoteRecord(id, RESULT_NET_ERROR));
    }

    public void setVideoFormat(String deviceId, String password, int format) {
        answer((s, id) -> s.ACK_vRetSetNpcSettingsVideoFormat(id, RESULT_NET_ERROR));
    }

    public void setVideoVolume(String deviceId, String password, int volume) {
        answer((s, id) -> s.ACK_vRetSetNpcSettingsVideoVolume(id, RESULT_NET_ERROR));
    }

    public void setBuzzer(String deviceId, String password, int state) {
        answer((s, id) -> s.ACK_vRetSetNpcSettingsBuzzer(id, RESULT_NET_ERROR));
    }

    public void setMotion(String deviceId, String password, int state) {
        answer((s, id) -> s.ACK_vRetSetNpcSettingsMotion(id, RESULT_NET_ERROR));
    }

    public void setMotionSens(String deviceId, String password, int level) {
        answer((s, id) -> s.ACK_vRetSetNpcSettingsMotionSens(id, RESULT_NET_ERROR));
    }

    public void setRecordType(String deviceId, String password, int type) {
        answer((s, id) -> s.ACK_vRetSetNpcSettingsRecordType(id, RESULT_NET_ERROR));
    }

    public void setRecordPlanTime(String deviceId, String password, String time) {
        answer((s, id) -> s.ACK_vRetSetNpcSettingsRecordPlanTime(id, RESULT_NET_ERROR));
    }

    public void setPreRecord(String deviceId, String password, int state) {
        answer((s, id) -> s.ACK_vRetSetPreRecord(id, RESULT_NET_ERROR));
    }

    public void getBindAlarmId(String deviceId, String password) {
        answer((s, id) -> s.ACK_vRetGetAlarmBindId(id, RESULT_NET_ERROR));
    }

    public void setBindAlarmId(String deviceId, String password, int count, String[] ids) {
        answer((s, id) -> s.ACK_vRetSetAlarmBindId(id, RESULT_NET_ERROR));
    }

    public void checkPassword(final String deviceId, String password) {
        answer((s, id) -> s.ACK_vRetCheckDevicePassword(id, RESULT_NET_ERROR, deviceId));
    }

    public void getWifiList(String deviceId, String password) {
        answer((s, id) -> s.ACK_vRetGetWifiList(id, RESULT_NET_ERROR));
    }

    public void setWifi(String deviceId, String password, int type, String ssid, String wifiPassword) {
        answer((s, id) -> s.ACK_vRetSetWifi(id, RESULT_NET_ERROR));
    }

    public void getRecordFiles(String deviceId, String password, Date startDate, Date endDate) {
        answer((s, id) -> s.ACK_vRetGetRecordFileList(id, RESULT_NET_ERROR));
    }

    public void getDeviceVersion(String deviceId, String password) {
        answer((s, id) -> s.ACK_vRetGetDeviceVersion(id, RESULT_NET_ERROR));
    }

    public void getDeviceTime(String deviceId, String password) {
        answer((s, id) -> s.ACK_vRetGetDeviceTime(id, RESULT_NET_ERROR));
    }

    public void setDeviceTime(String deviceId, String password, String time) {
        answer((s, id) -> s.ACK_vRetSetDeviceTime(id, RESULT_NET_ERROR));
    }

    public void setTimeZone(String deviceId, String password, int timeZone) {
        answer((s, id) -> s.ACK_vRetSetTimeZone(id, RESULT_NET_ERROR));
    }

    public void setImageReverse(String deviceId, String password, int state) {
        answer((s, id) -> s.ACK_vRetSetImageReverse(id, RESULT_NET_ERROR));
    }

    public void getSdCardCapacity(String deviceId, String password, String time) {
        answer((s, id) -> s.ACK_vRetGetSDCard(id, RESULT_NET_ERROR));
    }

    public void setSdFormat(String deviceId, String password, int sdId) {
        answer((s, id) -> s.ACK_vRetSdFormat(id, RESULT_NET_ERROR));
    }
}
