package com.videogo.openapi;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): SDK listeners. */
public class EZOpenSDKListener {
    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(EZConstants.EZWifiConfigStatus status);
    }
}
