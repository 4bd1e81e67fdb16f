package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

/**
 * Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here). The EZVIZ cloud is not reachable here: every cloud call throws BaseException with
 * ERROR_NETWORK, Wi-Fi configuration finds no device, and a player reports a failure.
 */
public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public static void showSDKLog(boolean show) {
    }

    public static void enableP2P(boolean enable) {
    }

    public static boolean initLib(Application application, String appKey) {
        return true;
    }

    private static BaseException notReachable() {
        return new BaseException("EZVIZ cloud not reachable", BaseException.ERROR_NETWORK);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void logout() {
        accessToken = null;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        throw notReachable();
    }

    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        throw notReachable();
    }

    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        throw notReachable();
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        throw notReachable();
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        throw notReachable();
    }

    public List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
        throw notReachable();
    }

    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        throw notReachable();
    }

    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        throw notReachable();
    }

    public boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean encrypt) throws BaseException {
        throw notReachable();
    }

    public boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus status) throws BaseException {
        throw notReachable();
    }

    /** Starts the Wi-Fi broadcast for a device; no device answers here. */
    public boolean startConfigWifi(Context context, String ssid, String password, DeviceDiscoveryListener listener) {
        return true;
    }

    public boolean stopConfigWiFi() {
        return true;
    }
}
