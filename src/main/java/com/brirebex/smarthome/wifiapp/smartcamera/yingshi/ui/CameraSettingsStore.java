/*
 * Stores camera settings as strings in the camera info shared preferences, and hands out one
 * lazily built Glide bitmap pool. The single instance comes from getInstance. Encryption keys per
 * device, preset points per user and camera, and the login name are each kept under a formatted
 * key, and their synchronized accessors run one at a time on that instance.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yingshi.ui;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.helper.SharedPreferenceHelper;
import com.brirebex.smarthome.base.util.NumberUtils;

import java.util.Locale;

/**
 * 单例
 */
public class CameraSettingsStore {
    //region 单例
    private CameraSettingsStore() {
    }

    /**
     * Volatile so that a thread seeing a non-null reference outside the lock also sees the fully
     * built instance.
     */
    private static volatile CameraSettingsStore instance = null;

    public static CameraSettingsStore getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both passed the first from each creating one.
        if (instance == null) {
            synchronized (CameraSettingsStore.class) {
                if (instance == null) {
                    instance = new CameraSettingsStore();
                }
            }
        }
        return instance;
    }
    //endregion

    /**
     * 全局的bitmapPool，首次读取时初始化
     */
    private LruBitmapPool bitmapPool;

    public LruBitmapPool getBitmapPool() {
        // Built on the first call, sized by Glide's MemorySizeCalculator for the app context, then
        // reused by later calls.
        if (bitmapPool == null) {
            MemorySizeCalculator memoryClass = new MemorySizeCalculator(BaseContext.getContext());
            int memoryClassBytes = memoryClass.getBitmapPoolSize();
            bitmapPool = new LruBitmapPool(memoryClassBytes);
        }
        return bitmapPool;
    }

    /**
     * 保存设备的加密密钥
     */
    public synchronized void saveEncryptKey(String cameraNo, String encryptKey) {
        SharedPreferenceHelper.get().getCameraInfoPreferences().getString(String.format(Locale.getDefault(), "key_%1$s", cameraNo)).set(encryptKey);
    }

    public synchronized String getEncryptKey(String cameraNo) {
        return SharedPreferenceHelper.get().getCameraInfoPreferences().getString(String.format(Locale.getDefault(), "key_%1$s", cameraNo)).get();
    }

    /**
     * 保存预设点
     * <p>
     *
     * @param userName 用户名称
     * @param cameraNo    摄像头号
     * @param presetPoint 预设点
     */
    public synchronized void savePreCode(String userName, int cameraNo, int presetPoint) {
        // The key combines user and camera number: user u1, camera 2 and point 5 give key
        // preCode_u1_index2 with value "5".
        SharedPreferenceHelper.get().getCameraInfoPreferences().getString(String.format(Locale.getDefault(), "preCode_%1$s_index%2$d", userName, cameraNo)).set(String.valueOf(presetPoint));
    }

    /**
     * 获取用户本地保存的预设点，本地无保存的默认返回-1
     *
     * @param userName 用户名称
     * @param cameraNo    摄像头号
     * @return 本地预设点
     */
    public synchronized int getPreCode(String userName, int cameraNo) {
        // Reads the same key that savePreCode writes, and passes -1 as the fallback value for
        // parsing.
        return NumberUtils.parseIntOrDefault(SharedPreferenceHelper.get().getCameraInfoPreferences().getString(String.format(Locale.getDefault(), "preCode_%1$s_index%2$d", userName, cameraNo)).get(), -1);
    }

    /**
     * @return 本地保存的登录账户
     */
    public synchronized String getLoginName() {
        return SharedPreferenceHelper.get().getCameraInfoPreferences().getString("KEY_YS_LOGINNAME").get();
    }

    public synchronized void setLoginName(String loginName) {
        SharedPreferenceHelper.get().getCameraInfoPreferences().getString("KEY_YS_LOGINNAME").set(loginName);
    }
    
}
