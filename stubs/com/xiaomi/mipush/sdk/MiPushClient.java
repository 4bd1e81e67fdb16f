package com.xiaomi.mipush.sdk;

/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk). No push service runs
 * here: registerPush gives this phone a registration id (one for the app's run) and broadcasts
 * the register result to the app, as the SDK does. The maker's cloud pushes to a registration id
 * with push(): this phone gets what is sent to its own id.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class MiPushClient {

    private static Context context;
    private static String regId;

    public static void registerPush(Context context, String appID, String appKey) {
        MiPushClient.context = context.getApplicationContext();
        if (regId == null) regId = "mi" + UUID.randomUUID().toString().replace("-", "");
        MiPushClient.context.sendBroadcast(PushMessageReceiver.registered(MiPushClient.context, regId));
    }

    /** The registration id handed out so far, or null before registerPush. */
    public static String getRegId(Context context) {
        return regId;
    }

    /** A pass-through message sent (from any thread) to a registration id; false when that id is not this phone's. */
    public static boolean push(String regId, String content) {
        Context c = context;
        if (regId == null || !regId.equals(MiPushClient.regId) || c == null) return false;
        new Handler(Looper.getMainLooper()).post(() -> c.sendBroadcast(PushMessageReceiver.passThrough(c, content)));
        return true;
    }
}
