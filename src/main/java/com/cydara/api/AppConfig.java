/*
 * Stores the app ID, app token and version through Prefs and then brings up RetrofitClient, whose
 * interceptor copies those values and the user session saved here into every request's query
 * string. initialize must run first, because it sets the context that every other method here
 * uses.
 */
package com.cydara.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydara.util.Prefs;

/**
 * App 配置信息
 */
public final class AppConfig {
    private Context context;

    public static final AppConfig getInstance() {
        return AppConfigHolder.instance;
    }

    private static final class AppConfigHolder {
        private static final AppConfig instance = new AppConfig();
    }

    public final void initialize(Context context, String appID, String appToken,
                                 String version) {
        this.context = context;

        String appid = Prefs.getInstance().getString2(this.context, "HTTP_APPID");
        String appToken2 = Prefs.getInstance().getString2(this.context, "HTTP_APPTOKEN");
        Prefs.getInstance().putString(this.context, "APP_VERSION", version);
        // Written only when the stored value is missing or different, so an unchanged ID costs no
        // write.
        if (TextUtils.isEmpty(appid) || !appid.equals(appID)) {
            Prefs.getInstance().putString(this.context, "HTTP_APPID", appID);
        }
        if (TextUtils.isEmpty(appToken2) || !appToken2.equals(appToken)) {
            Prefs.getInstance().putString(this.context, "HTTP_APPTOKEN", appToken);
        }

        RetrofitClient.RetrofitClientHolder.instance.init(context);
    }

    public final String getAppId() {
        return Prefs.getInstance().getString2(context, "HTTP_APPID");
    }

    public final void saveUserSession(String userId, String sessionId) {
        Prefs.getInstance().putString(context, "HTTP_USERID", userId);
        Prefs.getInstance().putString(context, "HTTP_SESSIONID", sessionId);
    }

    /**
     * Writes straight to the gwell_http preferences file because RetrofitClient's interceptor
     * reads IS_TO_LOGIN from that file to decide whether UserID and SessionID are appended.
     */
    public final void setLoginRequired(boolean required) {
        Prefs.getInstance();
        SharedPreferences preferences =
                context.getSharedPreferences("gwell_http" ,
                        Context.MODE_PRIVATE
                );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_TO_LOGIN", required);
        editor.apply();
    }
}
