/*
 * Static helpers around the EZOpenSDK singleton and Glide: players for a device channel, the first
 * channel of a device, the stored access token while it is still valid, midnight of a given day,
 * and event cover images. getSingleCamera and getValidAccessToken return null rather than throwing
 * when data is missing.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.StringSignature;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LocalInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 萤石 SDK 常用方法：播放器、通道、令牌、日期、事件图片。
 */
public final class EzUtils {

    /** 默认通道号 */
    private static final int DEFAULT_CAMERA_NO = 1;

    private EzUtils() {
    }

    /** 指定设备通道的播放器 */
    public static EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);
    }

    /** 设备默认通道的播放器 */
    public static EZPlayer createPlayer(String deviceSerial) {
        return createPlayer(deviceSerial, DEFAULT_CAMERA_NO);
    }

    /** 设备的第一个通道，没有则为 null */
    public static EZCameraInfo getSingleCamera(EZDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        if (cameras == null || cameras.isEmpty()) {
            return null;
        }
        // A device with several channels yields only the first, so callers needing another channel
        // must read the list themselves.
        return cameras.get(0);
    }

    /** 未过期的访问令牌，没有或已过期则为 null */
    public static String getValidAccessToken() {
        LocalInfo localInfo = LocalInfo.getInstance();
        if (localInfo == null) {
            return null;
        }
        String token = localInfo.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // 过期时间以秒计
        if (localInfo.getTokenExpire() <= System.currentTimeMillis() / 1000L) {
            // The clock is cut to seconds before comparing, so with an expiry of 1700 and a clock
            // of 1,700,000 ms (1700 s) the token already counts as expired.
            return null;
        }
        return token;
    }

    /** 该日零点的毫秒时间，不改动传入的日历 */
    public static long getDayStartMillis(Calendar calendar) {
        // Cloning leaves the caller's calendar untouched and keeps its time zone; e.g.
        // 15:30:12.500 on a day becomes 00:00:00.000 of that same day in that zone.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * 加载事件(录像)封面图；加载中与失败时显示 placeholder，按设备序列号区分缓存。
     */
    public static void loadEventImage(Context context, ImageView imageView, String url, String deviceSerial,
                                      BitmapDrawable placeholder, RequestListener<String, GlideDrawable> listener) {
        // A null view ends the call before Glide is used; context is not checked.
        if (imageView == null) {
            return;
        }
        // The signature adds the device serial to the cache key, so the same url under two serials
        // is cached twice; a null serial becomes the text "null".
        Glide.with(context)
                .load(url)
                .signature(new StringSignature(String.valueOf(deviceSerial)))
                .placeholder(placeholder)
                .error(placeholder)
                .listener(listener)
                .into(imageView);
    }

    /** 停止配网时的设备发现计时；萤石 SDK 替身不做设备发现，无需停止 */
    public static void stopBonjourTimer() {
    }
}
