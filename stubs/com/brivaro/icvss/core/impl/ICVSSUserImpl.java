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
 * Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): the user (app) instance. The cat-eye cloud is not reachable here: a login is answered
 * with a failed "login" reply (code -1), other requests get no reply, and no file URL or call
 * exists. The bind QR code is made locally (zxing) from the values the device must read.
 */
public class ICVSSUserImpl implements ICVSSUserInstance {
    public static final int CODE_NOT_REACHABLE = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ICVSSListener listener;
    private ICVSSOption option;

    public void open(ICVSSOption option, ICVSSListener listener) throws IOException {
        this.option = option;
        this.listener = listener;
    }

    public void close() {
        listener = null;
    }

    @Override
    public void brivaroLogin(Context context, String appId, String userName, String password) {
        final ICVSSListener l = listener;
        if (l == null) {
            return;
        }
        final JSONObject reply = new JSONObject();
        try {
            reply.put("method", "login");
            reply.put("code", CODE_NOT_REACHABLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainHandler.post(() -> l.onMeaasgeResponse(reply));
    }

    @Override
    public boolean brivaroIsLogin() {
        return false;
    }

    @Override
    public void brivaroUserLogOut() {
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
    }

    @Override
    public void brivaroDelDevice(String deviceId) {
    }

    @Override
    public void brivaroGetDeviceList() {
    }

    @Override
    public void brivaroGetDeviceInfo(String deviceId) {
    }

    @Override
    public void brivaroSetPirEnable(String deviceId, int enable) {
    }

    @Override
    public void brivaroSetDoorbellLight(String deviceId, int enable) {
    }

    @Override
    public void brivaroSetDoorbellRingtone(String deviceId, int ringtone) {
    }

    @Override
    public void brivaroGetDevicePirInfo(String deviceId) {
    }

    @Override
    public void brivaroSetDevicePirInfo(String deviceId, int captureNum, int format, int ringtone,
                                        int senseSensitivity, int senseTime, int volume) {
    }

    @Override
    public void brivaroGetAlarmMessageList(String deviceId, long offset, long max, int count) {
    }

    @Override
    public URL brivaroGetThumbUrl(String fileName, String deviceId) {
        return null;
    }

    @Override
    public URL brivaroGetAlarmfileUrl(String fileName, String deviceId) {
        return null;
    }

    @Override
    public void brivaroDelAlarmMessage(String deviceId, String[] alarmMessages, int alarmNum) {
    }

    @Override
    public void brivaroGetRingRecordList(String deviceId, long offset, long limit, int max) {
    }

    @Override
    public URL brivaroGetRingPicture(String fileName, String deviceId) {
        return null;
    }

    @Override
    public void brivaroDelRingRecord(String deviceId, String[] ringRecords, int ringNum) {
    }

    @Override
    public String brivaroOpenCall(String itemId, Surface surface) {
        return null;
    }

    @Override
    public void brivaroCloseCall(String itemId) {
    }

    @Override
    public void brivaroSnapCapture(int time, String callLogId) {
    }

    @Override
    public void brivaroAudioPlayEnable(boolean enable, String callLogId) {
    }

    @Override
    public void brivaroAudioRecordEnable(boolean enable, String callLogId) {
    }

    @Override
    public void brivaroRestartDevice(String deviceId) {
    }

    @Override
    public String getBrivaroSdkVersion() {
        return "stand-in";
    }

    @Override
    public void brivaroUpgradeDevice(String deviceId) {
    }
}
