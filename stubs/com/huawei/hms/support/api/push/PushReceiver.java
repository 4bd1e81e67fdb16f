package com.huawei.hms.support.api.push;

/*
 * Stand-in for the Huawei HMS push receiver (com.huawei.hms.support.api.push). No push service
 * runs here; whoever plays the push server sends the receiver an intent made by message / token,
 * and onReceive turns it into the callback, as the SDK does.
 */

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    private static final String EXTRA_MSG = "hms_msg";
    private static final String EXTRA_TOKEN = "hms_token";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    /** A pass-through message (the payload's bytes) for the receiver class. */
    public static Intent message(Context context, Class<?> receiver, byte[] msg) {
        return new Intent(context, receiver).putExtra(EXTRA_MSG, msg);
    }

    /** The push token given to this device. */
    public static Intent token(Context context, Class<?> receiver, String token) {
        return new Intent(context, receiver).putExtra(EXTRA_TOKEN, token);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_MSG)) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), new Bundle());
        } else if (intent.hasExtra(EXTRA_TOKEN)) {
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
