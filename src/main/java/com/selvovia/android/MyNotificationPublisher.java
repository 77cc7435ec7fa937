package com.selvovia.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts a notification built earlier and carried in the broadcast, under the id stored next to it.
 */
public class MyNotificationPublisher extends BroadcastReceiver {
    public static String EXTRA_NOTIFICATION = "notification";
    public static String EXTRA_NOTIFICATION_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
        // If the id extra is missing, id 0 is used; a missing notification extra reaches notify()
        // as null.
        notificationManager.notify(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0), notification);
    }
}
