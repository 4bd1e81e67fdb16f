package com.igexin.sdk;

/*
 * Stand-in for the GeTui push SDK's PushManager (com.igexin.sdk). No push service runs here:
 * initialize and register remember what they were given. A test or the start command plays the
 * push server: deliverClientId / deliverPayload start the registered intent service with the
 * client id or a pass-through payload, as the SDK does (GTIntentService then calls back). The
 * maker's cloud pushes to a client id with push(): this phone gets what is sent to its own id.
 */

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;
    private Context context;
    private String clientId;
    private int nextMessage = 1;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushServiceClass = userPushService;
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
        this.context = context.getApplicationContext();
    }

    /** The client id handed out so far, or null before the push server gave one. */
    public String getClientid(Context context) {
        return clientId;
    }

    /** No push server to report to. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    // ---- the push server's side ----

    /** The push server gives this client its id; returns the service start, or null if none is registered. */
    public Intent deliverClientId(Context context, String cid) {
        clientId = cid;
        return start(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
    }

    /** A pass-through message for this client. */
    public Intent deliverPayload(Context context, byte[] payload) {
        return start(context, new Intent()
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task" + nextMessage)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg" + nextMessage++)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
    }

    /** A pass-through message sent (from any thread) to a client id; false when that id is not this phone's. */
    public static boolean push(String cid, byte[] payload) {
        PushManager m = INSTANCE;
        if (cid == null || !cid.equals(m.clientId) || m.context == null) return false;
        new Handler(Looper.getMainLooper()).post(() -> m.deliverPayload(m.context, payload));
        return true;
    }

    private Intent start(Context context, Intent intent) {
        if (intentServiceClass == null) return null;
        intent.setClass(context.getApplicationContext(), intentServiceClass);
        context.getApplicationContext().startService(intent);
        return intent;
    }
}
