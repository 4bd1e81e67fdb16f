package com.xiaomi.mipush.sdk;

/*
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver (com.xiaomi.mipush.sdk). No push
 * service runs here; whoever plays the push server sends the receiver an intent made by
 * passThrough / registered, and onReceive turns it into the callback, as the SDK does.
 */

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    private static final String EXTRA_CONTENT = "mi_content";
    private static final String EXTRA_REG_ID = "mi_regid";

    /** A pass-through message for the receiver class. */
    public static Intent passThrough(Context context, Class<?> receiver, String content) {
        return new Intent(context, receiver).putExtra(EXTRA_CONTENT, content);
    }

    /** The register result carrying the registration id. */
    public static Intent registered(Context context, Class<?> receiver, String regId) {
        return new Intent(context, receiver).putExtra(EXTRA_REG_ID, regId);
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
