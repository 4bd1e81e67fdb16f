package com.igexin.sdk;

/*
 * Stand-in for the GeTui push SDK's PushManager (com.igexin.sdk). No push service runs here:
 * initialize and register only remember what they were given, and no client id is handed out.
 */

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushServiceClass = userPushService;
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
    }

    /** No push client exists, so there is no client id. */
    public String getClientid(Context context) {
        return null;
    }

    /** No push server to report to. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
