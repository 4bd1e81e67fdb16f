package com.brivaro.icvss.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import java.net.URL;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): the requests a user (app) instance sends to the cat-eye cloud and devices. */
public interface ICVSSUserInstance {
    void brivaroLogin(Context context, String appId, String userName, String password);

    boolean brivaroIsLogin();

    void brivaroUserLogOut();

    Bitmap brivaroCreateQrcode(String deviceId, String deviceKey, String accessCode, String mac, int moduleType, int size);

    void brivaroAckAddResponse(String ackUid, int code);

    void brivaroDelDevice(String deviceId);

    void brivaroGetDeviceList();

    void brivaroGetDeviceInfo(String deviceId);

    void brivaroSetDeviceNick(String deviceId, String nick);

    void brivaroSetPirEnable(String deviceId, int enable);

    void brivaroSetDoorbellLight(String deviceId, int enable);

    void brivaroSetDoorbellRingtone(String deviceId, int ringtone);

    void brivaroGetDevicePirInfo(String deviceId);

    void brivaroSetDevicePirInfo(String deviceId, int captureNum, int format, int ringtone, int senseSensitivity,
                                 int senseTime, int volume);

    void brivaroGetAlarmMessageList(String deviceId, long offset, long max, int count);

    URL brivaroGetThumbUrl(String fileName, String deviceId);

    URL brivaroGetAlarmfileUrl(String fileName, String deviceId);

    void brivaroDelAlarmMessage(String deviceId, String[] alarmMessages, int alarmNum);

    void brivaroGetRingRecordList(String deviceId, long offset, long limit, int max);

    URL brivaroGetRingPicture(String fileName, String deviceId);

    void brivaroDelRingRecord(String deviceId, String[] ringRecords, int ringNum);

    String brivaroOpenCall(String itemId, Surface surface);

    void brivaroCloseCall(String itemId);

    void brivaroSnapCapture(int time, String callLogId);

    void brivaroAudioPlayEnable(boolean enable, String callLogId);

    void brivaroAudioRecordEnable(boolean enable, String callLogId);

    void brivaroRestartDevice(String deviceId);

    String getBrivaroSdkVersion();

    void brivaroUpgradeDevice(String deviceId);
}
