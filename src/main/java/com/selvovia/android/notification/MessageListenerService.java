package com.selvovia.android.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.selvovia.android.adapters.MessageDatabase;
import com.selvovia.android.utils.AppManager;

import java.util.HashMap;

/**
 * Reads the chat notifications of the supported messengers: stores each message under the
 * messenger's tag, keeps the notification's reply action for the sender, and tells open screens
 * to refresh.
 */
public class MessageListenerService extends NotificationListenerService {

    static String tagOf(String packageName) {
        switch (packageName) {
            case "com.whatsapp":
                return "w";
            case "com.facebook.orca":
                return "m";
            case "com.viber.voip":
                return "v";
            case "com.google.android.apps.fireball":
                return "al";
            case "com.imo.android.imoim":
                return "imo";
            default:
                return null;
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String tag = tagOf(sbn.getPackageName());
        Notification notification = sbn.getNotification();
        if (tag == null || notification == null || (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        Bundle extras = notification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null || text == null) {
            return;
        }
        String sender = title.toString();
        MessageDatabase db = new MessageDatabase(getApplicationContext());
        db.insertMessage(sender, text.toString(), tag, 1, "individual", 0);
        db.close();

        NotificationActions actions = new NotificationActions(new NotificationCompat.WearableExtender(notification), tag);
        if (actions.getAction() != null) {
            HashMap<String, HashMap<String, NotificationActions>> byTag = AppManager.getInstance().getActionsByTag();
            if (!byTag.containsKey(tag)) {
                byTag.put(tag, new HashMap<String, NotificationActions>());
            }
            byTag.get(tag).put(sender, actions);
        }
        sendBroadcast(new Intent("com.selvovia.android.updatemessage"));
    }
}
