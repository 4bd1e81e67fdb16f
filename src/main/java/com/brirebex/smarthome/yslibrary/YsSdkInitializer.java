/*
 * Initializes the video SDK once per process. It collects the device's ABIs and returns early
 * unless an ARM ABI is found; otherwise it sets SDK logging, enables P2P, initializes the library
 * with appKey and points the API at the open and auth server URLs. appKey and appSecret are static
 * fields that YsRequestSigner also reads, so the values present when each call runs are the ones
 * used.
 */
package com.brirebex.smarthome.yslibrary;

import android.app.Application;
import android.os.Build;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

/**
 * 萤石sdk初始化
 */
public final class YsSdkInitializer {

    // 系统属性 ys.openUrl 可把萤石开放平台指向别处（如本机的替身服务器）
    public static String openServerUrl = System.getProperty("ys.openUrl", "https://open.ys7.com");
    public static String authServerUrl = "https://auth.ys7.com";
    public static String appKey = "YOUR_APP_KEY";
    public static String appSecret = "YOUR_APP_SECRET";

    /**
     * Set after any attempt on an ARM device, even if an SDK call threw. Non-ARM devices leave it
     * false, so every later call repeats the ABI check.
     */
    public static boolean initialized = false;

    public final static void init(Application application, boolean isLog) {
        if (initialized) {
            return;
        }

        final String[] abis;
        // SUPPORTED_ABIS exists from Lollipop on; older releases expose only the primary and
        // secondary ABI fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        boolean isArm = false;
        boolean isX86 = false;
        for (String abi : abis) {
            // Substring match: armeabi and armeabi-v7a count as ARM, while arm64-v8a does not
            // contain "armeabi" and so does not count.
            if (abi.contains("armeabi")) {
                isArm = true;
            } else if (abi.contains("x86")) {
                isX86 = true;
            }
        }

        //仅支持arm架构
        if (!isArm) {
            return;
        }

        //打印日志
        EZOpenSDK.showSDKLog(isLog);
        try {
            EZOpenSDK.showSDKLog(isLog);
            // 设置是否支持P2P取流
            EZOpenSDK.enableP2P(true);
            EZOpenSDK.initLib(application, appKey);
            EzvizAPI.getInstance().setServerUrl(openServerUrl, authServerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialized = true;
    }

}
