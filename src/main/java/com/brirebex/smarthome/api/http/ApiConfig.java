/*
 * Holds the HTTP endpoint and cache settings and switches between the production and test base
 * URLs. The test flag is kept in private SharedPreferences. getBaseUrl chooses a URL from that
 * flag and stores it in sBaseUrl. showChangeApiDialog lets the user flip the flag, then sends the
 * app to the home screen and ends the process.
 */
package com.brirebex.smarthome.api.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import rx.functions.Action0;

public class ApiConfig {

    private static final String BASE_URL = "https://api.example:9083";// 正式环境
    /**
     * Holds the value most recently returned by getBaseUrl and starts as the production URL.
     */
    public static String sBaseUrl = BASE_URL;

    private static final String TEST_BASE_URL = "https://api-test.example:9083";

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the size limit for OkHttp's disk cache.
     */
    public static final long HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 10 * 1024 * 1024;

    public static final String HTTP_RESPONSE_DISK_CACHE_PATH = "HttpResponseCache";

    /**
     * Seconds; ApiServiceModule uses both timeouts when it builds its clients.
     */
    public static int DEFAULT_READ_TIMEOUT = 5;

    public static int DEFAULT_CONN_TIMEOUT = 5;

    public static final boolean openTestChange = true;

    public static final String KEY_API_PREF_FILE_NAME = "apiPref";

    public static final String KEY_API_TEST = "apiTest";

    /**
     * A missing key reads as false, so production is used until setPrefApiUrl stores true.
     */
    public static boolean isTestApi(Context context) {
        return context.getSharedPreferences(KEY_API_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_API_TEST, false);
    }

    /**
     * The test flag ignores the system property; only the production choice consults it.
     */
    public static String getBaseUrl(boolean isTest) {
        // 系统属性 api.baseUrl 可把正式环境指向别处（如本机的替身服务器）
        return (sBaseUrl = isTest ? TEST_BASE_URL : System.getProperty("api.baseUrl", BASE_URL));
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously.
     */
    public static void setPrefApiUrl(Context context, boolean isTest) {
        context.getSharedPreferences(KEY_API_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_API_TEST, isTest)
                .apply();
    }

    /**
     * The selection is shared between the dialog's two listeners: 0 means production, 1 means
     * test.
     */
    private static int sCheckedIndex;

    public static void showChangeApiDialog(Activity activity, Action0 callback) {
        // The option order in the dialog must match this mapping: index 0 is production, index 1
        // is test.
        int currentChecked = ApiConfig.isTestApi(activity) ? 1 : 0;
        sCheckedIndex = currentChecked;
        new AlertDialog.Builder(activity).setTitle("切换Api")
                .setSingleChoiceItems(new String[] { "https://api.example:9083",
                        "https://api-test.example:9083" }, currentChecked,
                        (dialog, which) -> sCheckedIndex = which).setPositiveButton("确定", (dialog, which) -> {
                    // Keeping the same choice only shows a toast and leaves the dialog's result
                    // unused.
                    if (currentChecked == sCheckedIndex) {
                        Toast.makeText(activity, "没有切换Api", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        ApiConfig.setPrefApiUrl(activity, sCheckedIndex == 1);
                        if (callback != null) {
                            callback.call();
                        }
                        //隐式启动桌面
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        // After saving the flag, running the callback and launching the home
                        // screen, this ends the process.
                        System.exit(0);
                    }
                }).setNegativeButton("取消", (dialog, which) -> {
                }).create().show();
    }
}
