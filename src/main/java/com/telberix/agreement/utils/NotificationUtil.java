/*
 * Posts and removes status-bar notifications through the system NotificationManager. On Android O
 * and later, notifycation first registers a channel whose id carries the sound and vibrate
 * choices, then builds on that channel; older versions rely on the per-notification defaults
 * instead. The id given to notifycation is the one cancelNotifycationById takes to remove it, and
 * it is also the PendingIntent request code.
 */
package com.telberix.agreement.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows and cancels the app's notifications.
 */
public class NotificationUtil {
    /**
     * Base channel id, to which notifycation adds suffixes, so the four sound and vibrate
     * combinations get four separate channels.
     */
    private static final String CHANNEL_ID = "agreement_notice";

    private static NotificationManager manager(Context ctx) {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void notifycation(Context ctx, int id, int icon, String title, String content,
                                    boolean sound, boolean vibrate, Intent intent) {
        NotificationManager nm = manager(ctx);
        // getSystemService can return null, so nothing is shown or cancelled.
        if (nm == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For example, sound=false and vibrate=true gives "agreement_notice_silent_vibrate",
            // while sound=true and vibrate=false gives plain "agreement_notice". A channel's sound
            // and vibration are fixed once it exists, so each combination needs its own id.
            String channelId = CHANNEL_ID + (sound ? "" : "_silent") + (vibrate ? "_vibrate" : "");
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) channel.setSound(null, null);
            channel.enableVibration(vibrate);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(ctx, channelId);
        } else {
            builder = new Notification.Builder(ctx);
        }
        // These defaults decide sound and vibration on versions before O; from O on, the channel
        // decides.
        int defaults = 0;
        if (sound) defaults |= Notification.DEFAULT_SOUND;
        if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setWhen(System.currentTimeMillis());
        if (intent != null) {
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
            // request code.
            builder.setContentIntent(PendingIntent.getActivity(ctx, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Posting with an id that is already shown replaces that notification.
        nm.notify(id, builder.build());
    }

    public static void cancelNotifycationById(Context ctx, int id) {
        NotificationManager nm = manager(ctx);
        if (nm != null) nm.cancel(id);
    }

    public static void cancelAllNotifycation(Context ctx) {
        NotificationManager nm = manager(ctx);
        if (nm != null) nm.cancelAll();
    }
}
