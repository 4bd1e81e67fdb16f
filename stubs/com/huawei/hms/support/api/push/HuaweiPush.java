package com.huawei.hms.support.api.push;

/*
 * Stand-in for the HMS push entry (com.huawei.hms.support.api.push.HuaweiPush). No push service
 * runs here: getToken gives this phone a token (one for the app's run) and broadcasts it to the
 * app, as HMS does. The maker's cloud pushes to a token with push(): this phone gets what is sent
 * to its own token.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.Api;

import java.util.UUID;

public class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    private static Context context;
    private static String token;

    static void giveToken(Context context) {
        HuaweiPush.context = context;
        if (token == null) token = "hw" + UUID.randomUUID().toString().replace("-", "");
        context.sendBroadcast(PushReceiver.token(context, token));
    }

    /** A pass-through message sent (from any thread) to a token; false when that token is not this phone's. */
    public static boolean push(String token, byte[] msg) {
        Context c = context;
        if (token == null || !token.equals(HuaweiPush.token) || c == null) return false;
        new Handler(Looper.getMainLooper()).post(() -> c.sendBroadcast(PushReceiver.message(c, msg)));
        return true;
    }
}
