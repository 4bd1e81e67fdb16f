package com.huawei.hms.support.api.push;

/*
 * Stand-in for the Huawei HMS push receiver (com.huawei.hms.support.api.push). No push service
 * runs here; HuaweiPush plays it and broadcasts to the app's package the intents made by message /
 * token (actions com.huawei.android.push.intent.RECEIVE / REGISTRATION, which the receiver's
 * intent filter in the manifest takes), and onReceive turns them into the callback, as the SDK does.
 */

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    private static final String EXTRA_MSG = "hms_msg";
    private static final String EXTRA_TOKEN = "hms_token";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    /** A pass-through message (the payload's bytes) for the app. */
    static Intent message(Context context, byte[] msg) {
        return new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()).putExtra(EXTRA_MSG, msg);
    }

    /** The push token given to this device. */
    static Intent token(Context context, String token) {
        return new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName()).putExtra(EXTRA_TOKEN, token);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), new Bundle());
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            Bundle extras = new Bundle();
            extras.putString("belongId", "1");
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
