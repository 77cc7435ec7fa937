package com.selvovia.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.selvovia.android.activities.LaunchActivity;
import com.selvovia.android.adapters.MessageDatabase;
import com.selvovia.android.models.ConversationInfo;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.Tagline;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import java.util.ArrayList;

/**
 * The alarm either keeps the background service alive, when "forService" is set, or raises a
 * notification about the first stored conversation whose sender name contains a letter.
 */
public class MyAlarmReceiver extends BroadcastReceiver {
    /**
     * This flag is never written here; the fired state is recorded in shared preferences instead.
     */
    public static boolean notificationFired = false;
    private String notificationText;

    private String buildNotificationText(String name, String messengerType, String days) {
        // randomInt(0, 3) picks one of the message variants that Utils.buildMessage offers.
        return Utils.buildMessage(name, messengerType, days, Utils.randomInt(0, 3));
    }

    public void showNotification(Context context) {
        // Request code 12345 and notification id 12345 are fixed, so each new notification
        // replaces the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 12345, new Intent(context, LaunchActivity.class), 0);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setLargeIcon(largeIconBitmap).setContentTitle(Tagline.title).setContentText(this.notificationText).setTicker(Tagline.title);
        mBuilder.setSmallIcon(R.drawable.ic_s);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(this.notificationText));
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(12345, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("qazwsx", "qwertyuio");
        // A service-keepalive alarm reschedules itself and restarts the service, then stops
        // without touching conversations.
        if (intent.getBooleanExtra("forService", false)) {
            AppManager.getInstance().scheduleServiceAlarm(context);
            AppManager.getInstance().startBackgroundService(context);
            Log.e("qazwsx", "qwertyuio");
            return;
        }
        MessageDatabase messageDatabase = new MessageDatabase(context);
        ArrayList<ConversationInfo> contactsInfos = messageDatabase.getConversations();
        SharedPreferences.Editor editor = context.getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS).edit();
        if (contactsInfos != null && contactsInfos.size() > 0) {
            int i = 0;
            // Skip senders whose name contains no letter; give up if none is found
            try {
                // If no name matches, get() runs past the end and throws
                // IndexOutOfBoundsException, which ends the handler with no notification.
                while (!contactsInfos.get(i).getSender().matches(".*[a-zA-Z]+.*")) {
                    i++;
                }
            } catch (Exception e) {
                return;
            }
            ConversationInfo sender = contactsInfos.get(i);
            int daysSinceMessage = Utils.daysSince(sender.getLastTime());
            String messengerType = Utils.codeToAppName(sender.getTag());
            this.notificationText = buildNotificationText(sender.getSender(), messengerType, String.valueOf(daysSinceMessage));
            // The details are saved before the notification is shown, so they are already stored
            // when the notification is tapped.
            editor.putBoolean("notification_Fired", true);
            editor.putString("notification_SenderName", sender.getSender());
            editor.putString("notification_MessengerType", messengerType);
            editor.putString("notification_days", String.valueOf(daysSinceMessage));
            editor.putString("notification_String", this.notificationText);
            editor.apply();
            showNotification(context);
            // The sender is marked and reset only after the notification is shown, so the same
            // sender is not picked again next time.
            messageDatabase.markNotified(sender.getSender());
            messageDatabase.resetSender(sender.getSender());
        }
    }
}
