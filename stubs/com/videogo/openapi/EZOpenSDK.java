package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here). Cloud calls go through EzvizAPI
 * to the EZVIZ cloud (its stand-in) with the account's access token (LocalInfo); a refused call
 * throws BaseException with the cloud's code. Wi-Fi configuration: the one camera near the phone (nearbySerial) joins and reports.
 */
public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private static final Gson GSON = new Gson();

    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing in this stub; the SDK switches its own log output on or off here.
     */
    public static void showSDKLog(boolean show) {
    }

    /**
     * Ignored in this stub; the SDK turns its P2P streaming on or off here.
     */
    public static void enableP2P(boolean enable) {
    }

    /**
     * This stub only keeps the app key for EzvizAPI and always returns true; the SDK loads and
     * initialises its native library here.
     */
    public static boolean initLib(Application application, String appKey) {
        EzvizAPI.getInstance().appKey = appKey;
        return true;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The token set here, else the one the app keeps in LocalInfo. */
    String token() {
        if (accessToken != null) return accessToken;
        LocalInfo info = LocalInfo.getInstance();
        return info == null ? null : info.getAccessToken();
    }

    public void logout() {
        accessToken = null;
    }

    JsonObject call(String path, String... keyValues) throws BaseException {
        return EzvizAPI.getInstance().call(path, token(), keyValues);
    }

    /** A display command of a camera (e.g. "mirror"), for EZPTZController. */
    public void display(String deviceSerial, int cameraNo, String command) throws BaseException {
        call("/api/lapp/device/ptz/" + command, "deviceSerial", deviceSerial, "channelNo", String.valueOf(cameraNo));
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        call("/api/lapp/device/add", "deviceSerial", deviceSerial, "validateCode", verifyCode == null ? "" : verifyCode);
        return true;
    }

    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        call("/api/lapp/device/name/update", "deviceSerial", deviceSerial, "deviceName", deviceName);
        return true;
    }

    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        return GSON.fromJson(call("/api/lapp/device/probe", "deviceSerial", deviceSerial).get("data"), EZProbeDeviceInfo.class);
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        String direction = command.name().substring("EZPTZCommand".length()).toUpperCase();
        String path = action == EZConstants.EZPTZAction.EZPTZActionSTART ? "/api/lapp/device/ptz/start" : "/api/lapp/device/ptz/stop";
        call(path, "deviceSerial", deviceSerial, "channelNo", String.valueOf(cameraNo), "direction", direction, "speed", String.valueOf(speed));
        return true;
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        return devices(call("/api/lapp/device/list", "pageStart", String.valueOf(pageIndex), "pageSize", String.valueOf(pageSize)));
    }

    public List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
        return devices(call("/api/lapp/device/list", "pageStart", String.valueOf(pageIndex), "pageSize", String.valueOf(pageSize), "shared", "1"));
    }

    private static List<EZDeviceInfo> devices(JsonObject answer) {
        List<EZDeviceInfo> list = GSON.fromJson(answer.get("data"), new TypeToken<ArrayList<EZDeviceInfo>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        return GSON.fromJson(call("/api/lapp/device/version/info", "deviceSerial", deviceSerial).get("data"), EZDeviceVersion.class);
    }

    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        return GSON.fromJson(call("/api/lapp/device/format/status", "deviceSerial", deviceSerial).get("data"),
                new TypeToken<ArrayList<EZStorageStatus>>() {
                }.getType());
    }

    /** False when the cloud refuses the change (e.g. a wrong verify code). */
    public boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean encrypt) throws BaseException {
        try {
            call("/api/lapp/device/encrypt/set", "deviceSerial", deviceSerial,
                    "validateCode", validateCode == null ? "" : validateCode, "enable", encrypt ? "1" : "0");
            return true;
        } catch (BaseException e) {
            if (e.getErrorCode() == BaseException.ERROR_NETWORK) throw e;
            return false;
        }
    }

    public boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus status) throws BaseException {
        call("/api/lapp/device/defence/set", "deviceSerial", deviceSerial,
                "isDefence", status == EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN ? "1" : "0");
        return true;
    }

    /** The camera near the phone that waits for its Wi-Fi (null: none), and the network it last joined. */
    public static volatile String nearbySerial;
    public static volatile String joinedSsid;
    private volatile DeviceDiscoveryListener configListener;

    /** Starts the Wi-Fi broadcast: the nearby camera joins the network and reports WIFI, then PLAT (registered). */
    public boolean startConfigWifi(Context context, String ssid, String password, DeviceDiscoveryListener listener) {
        configListener = listener;
        String serial = nearbySerial;
        if (serial == null) return true;
        // Unlike the SDK, this stub sends nothing over the air. A background thread reports
        // nearbySerial as found, first in state WIFI and then in PLAT. It stops early once
        // stopConfigWiFi or a later start has replaced the listener. With no nearby camera, the
        // method still returns true and reports nothing.
        new Thread(() -> {
            joinedSsid = ssid;
            for (DeviceInfo.State state : new DeviceInfo.State[]{DeviceInfo.State.WIFI, DeviceInfo.State.PLAT}) {
                if (configListener != listener) return;
                listener.onDeviceFound(new DeviceInfo() {
                    @Override
                    public String getSerialNo() {
                        return serial;
                    }

                    @Override
                    public State getState() {
                        return state;
                    }
                });
            }
        }).start();
        return true;
    }

    public boolean stopConfigWiFi() {
        configListener = null;
        return true;
    }
}
