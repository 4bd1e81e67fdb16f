package com.videogo.util;

import android.app.Application;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): SDK-wide local state (token, screen size, sound switch). */
public class LocalInfo {
    private static LocalInfo instance;

    private final Application application;
    private String accessToken;
    private int screenWidth;
    private int screenHeight;
    private int navigationBarHeight;
    private boolean soundOpen = true;
    private int tokenExpire;

    private LocalInfo(Application application) {
        this.application = application;
    }

    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new LocalInfo(application);
        }
    }

    /** Null until init. */
    public static synchronized LocalInfo getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setScreenWidthHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public boolean isSoundOpen() {
        return soundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        this.soundOpen = soundOpen;
    }

    /** Expiry of the access token, in epoch seconds. */
    public void setTokenExpire(int tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public int getTokenExpire() {
        return tokenExpire;
    }
}
