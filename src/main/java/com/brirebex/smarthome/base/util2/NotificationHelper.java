/*
 * Posts a system notification built from a title, a message, tap behaviour and an optional
 * PendingIntent, with an optional callback that can adjust the builder just before it is built.
 * show() fills a NotificationCompat builder, then setupChannel() registers a channel and assigns
 * it on Android 8.0 and later. Posting again with the same id replaces the earlier notification
 * with that id.
 */
package com.brirebex.smarthome.base.util2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zhlc.smarthome.R;

import rx.functions.Action1;

public final class NotificationHelper {

    public static void show(int id, Context context, String title, String message, boolean cancelOnTap, PendingIntent pendingIntent) {
        show(id, context, title, message, cancelOnTap, pendingIntent, null);
    }

    public static void show(int id, Context context, String title, String message, boolean cancelOnTap, PendingIntent pendingIntent, Action1<NotificationCompat.Builder> config) {
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "default");
        // A null or empty title leaves the content title unset.
        if (!TextUtils.isEmpty(title)) {
            nb.setContentTitle((CharSequence) title);
        }
        nb.setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message)
                .setTicker(message)
                .setAutoCancel(cancelOnTap);
        setupChannel(nb, notifyMgr);

        if (pendingIntent != null) {
            nb.setContentIntent(pendingIntent);
        } else {
            // With no PendingIntent supplied, one wrapping an empty Intent is used, so a content
            // intent is set in both branches.
            final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            nb.setContentIntent(contentIntent);
        }

        // config runs after all defaults and the channel are set, so it can override any of them
        // before build().
        if (config != null) {
            config.call(nb);
        }

        notifyMgr.notify(id, nb.build());
    }

    public static void setupChannel(NotificationCompat.Builder notificationBuilder, NotificationManager notificationManager) {
        // API 26 is Android 8.0, where NotificationChannel exists; below it the builder keeps the
        // "default" channel id it was created with.
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating channel "1" again on later calls keeps the existing channel; only its name
            // and description can change that way.
            NotificationChannel channel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);{
                notificationManager.createNotificationChannel(channel);
            }
            notificationBuilder.setChannelId("1");
        }
    }

}
