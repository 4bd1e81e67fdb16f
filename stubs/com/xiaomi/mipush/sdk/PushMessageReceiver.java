package com.xiaomi.mipush.sdk;

/*
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver (com.xiaomi.mipush.sdk). No push
 * service runs here; MiPushClient plays it and broadcasts to the app's package the intents made by
 * passThrough / registered (action com.xiaomi.mipush.RECEIVE_MESSAGE, which the receiver's intent
 * filter in the manifest takes), and onReceive turns them into the callback, as the SDK does.
 */

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String EXTRA_CONTENT = "mi_content";
    private static final String EXTRA_REG_ID = "mi_regid";

    /** A pass-through message for the app. */
    static Intent passThrough(Context context, String content) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName()).putExtra(EXTRA_CONTENT, content);
    }

    /** The register result carrying the registration id. */
    static Intent registered(Context context, String regId) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName()).putExtra(EXTRA_REG_ID, regId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_CONTENT)) {
            MiPushMessage message = new MiPushMessage();
            message.setContent(intent.getStringExtra(EXTRA_CONTENT));
            onReceivePassThroughMessage(context, message);
        } else if (intent.hasExtra(EXTRA_REG_ID)) {
            onReceiveRegisterResult(context, new MiPushCommandMessage("register",
                    Collections.singletonList(intent.getStringExtra(EXTRA_REG_ID)), null));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
