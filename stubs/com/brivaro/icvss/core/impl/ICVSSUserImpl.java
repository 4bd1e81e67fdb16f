package com.brivaro.icvss.core.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.brivaro.icvss.api.ICVSSListener;
import com.brivaro.icvss.api.ICVSSOption;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;

/**
 * Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): the user (app) instance. Its
 * requests go to the in-memory cat-eye cloud (CatEyeCloud), which answers with the SDK's JSON
 * messages on the main thread. The bind QR code is made locally (zxing) from the values the
 * device must read.
 */
public class ICVSSUserImpl implements ICVSSUserInstance {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ICVSSListener listener;
    private ICVSSOption option;
    /** The account this instance is logged in as, null when logged out. */
    String userName;

    public void open(ICVSSOption option, ICVSSListener listener) throws IOException {
        this.option = option;
        this.listener = listener;
    }

    public void close() {
        if (userName != null) CatEyeCloud.get().logout(this);
        listener = null;
    }

    /** Hands a reply to the listener on the main thread. */
    void reply(JSONObject message) {
        final ICVSSListener l = listener;
        if (l == null) return;
        mainHandler.post(() -> l.onMeaasgeResponse(message));
    }

    private static CatEyeCloud cloud() {
        return CatEyeCloud.get();
    }

    @Override
    public void brivaroLogin(Context context, String appId, String userName, String password) {
        cloud().login(this, appId, userName, password);
    }

    @Override
    public boolean brivaroIsLogin() {
        return cloud().isLogin(this);
    }

    @Override
    public void brivaroUserLogOut() {
        cloud().logout(this);
    }

    @Override
    public Bitmap brivaroCreateQrcode(String deviceId, String deviceKey, String accessCode, String mac, int moduleType,
                                      int size) {
        JSONObject content = new JSONObject();
        try {
            content.put("bid", deviceId);
            content.put("key", deviceKey);
            content.put("code", accessCode);
            content.put("mac", mac);
            content.put("type", moduleType);
            BitMatrix matrix = new QRCodeWriter().encode(content.toString(), BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (JSONException | WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void brivaroAckAddResponse(String ackUid, int code) {
        cloud().ackAdd(this, ackUid, code);
    }

    @Override
    public void brivaroDelDevice(String deviceId) {
        cloud().delete(this, deviceId);
    }

    @Override
    public void brivaroGetDeviceList() {
        cloud().deviceList(this);
    }

    @Override
    public void brivaroGetDeviceInfo(String deviceId) {
        cloud().deviceInfo(this, deviceId);
    }

    @Override
    public void brivaroSetDeviceNick(String deviceId, String nick) {
        cloud().setNick(this, deviceId, nick);
    }

    @Override
    public void brivaroSetPirEnable(String deviceId, int enable) {
        cloud().set(this, deviceId, "alarm_enable_result", "alarm_enable", enable, 0, 1);
    }

    @Override
    public void brivaroSetDoorbellLight(String deviceId, int enable) {
        cloud().set(this, deviceId, "db_light_enable_result", "db_light_enable", enable, 0, 1);
    }

    @Override
    public void brivaroSetDoorbellRingtone(String deviceId, int ringtone) {
        cloud().set(this, deviceId, "set_doorbell_ring_result", "doorbell_ring", ringtone, 0, 3);
    }

    @Override
    public void brivaroGetDevicePirInfo(String deviceId) {
        cloud().pirInfo(this, deviceId, "alarm_get_result");
    }

    @Override
    public void brivaroSetDevicePirInfo(String deviceId, int captureNum, int format, int ringtone,
                                        int senseSensitivity, int senseTime, int volume) {
        cloud().setPirInfo(this, deviceId, captureNum, format, ringtone, senseSensitivity, senseTime, volume);
    }

    @Override
    public void brivaroGetAlarmMessageList(String deviceId, long offset, long max, int count) {
        cloud().list(this, deviceId, false, offset, max, count);
    }

    @Override
    public URL brivaroGetThumbUrl(String fileName, String deviceId) {
        return cloud().fileUrl(this, fileName, deviceId);
    }

    @Override
    public URL brivaroGetAlarmfileUrl(String fileName, String deviceId) {
        return cloud().fileUrl(this, fileName, deviceId);
    }

    @Override
    public void brivaroDelAlarmMessage(String deviceId, String[] alarmMessages, int alarmNum) {
        cloud().deleteRecords(this, deviceId, false, alarmMessages, alarmNum);
    }

    @Override
    public void brivaroGetRingRecordList(String deviceId, long offset, long limit, int max) {
        cloud().list(this, deviceId, true, offset, limit, max);
    }

    @Override
    public URL brivaroGetRingPicture(String fileName, String deviceId) {
        return cloud().fileUrl(this, fileName, deviceId);
    }

    @Override
    public void brivaroDelRingRecord(String deviceId, String[] ringRecords, int ringNum) {
        cloud().deleteRecords(this, deviceId, true, ringRecords, ringNum);
    }

    @Override
    public String brivaroOpenCall(String itemId, Surface surface) {
        return cloud().openCall(this, itemId);
    }

    @Override
    public void brivaroCloseCall(String itemId) {
        cloud().closeCall(this, itemId);
    }

    @Override
    public void brivaroSnapCapture(int time, String callLogId) {
        // callLogId carries the file the picture goes to; the open call is the one taken
        cloud().snap(cloud().callSid, callLogId);
    }

    @Override
    public void brivaroAudioPlayEnable(boolean enable, String callLogId) {
    }

    @Override
    public void brivaroAudioRecordEnable(boolean enable, String callLogId) {
    }

    @Override
    public void brivaroRestartDevice(String deviceId) {
        cloud().restart(this, deviceId);
    }

    @Override
    public String getBrivaroSdkVersion() {
        return "stand-in";
    }

    @Override
    public void brivaroUpgradeDevice(String deviceId) {
        cloud().upgrade(this, deviceId);
    }
}
