package com.selvovia.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selvovia.android.activities.LaunchActivity;
import com.selvovia.android.activities.StoriesActivity;
import com.selvovia.android.listeners.MarkerListener;
import com.selvovia.android.utils.PreferenceHelper;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static MarkerListener listener = null;
    private String message;
    private String title;

    /**
     * The listener is static and is never read in this class.
     */
    public static void setListener(MarkerListener l) {
        listener = l;
    }

    /**
     * The notification is built now but posted later: an exact-time ELAPSED_REALTIME_WAKEUP alarm
     * hands it to MyNotificationPublisher after delay seconds.
     */
    private void scheduleNotification(String title, int delay, String message) {
        Intent intent = new Intent(this, StoriesActivity.class);
        intent.putExtra("fromNotification", true);
        // Flags 0 with a fixed request code 1234 reuse any existing PendingIntent, keeping its old
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1234, intent, 0);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setLargeIcon(largeIconBitmap).setContentTitle(title).setContentText(message).setTicker(title);
        mBuilder.setSmallIcon(R.drawable.ic_s);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.build();
        Intent notificationIntent = new Intent(this, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.EXTRA_NOTIFICATION_ID, 1234);
        notificationIntent.putExtra(MyNotificationPublisher.EXTRA_NOTIFICATION, notification);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay * 1000, PendingIntent.getBroadcast(this, 1234, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    private void showNotification(String title, String message, String anotherActivity) {
        Intent intent = new Intent(this, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setLargeIcon(largeIconBitmap).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(message).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(resultPendingIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(11, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences prefs = getSharedPreferences("com.selvovia.android", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        JSONObject json = null;
        if (remoteMessage.getData().size() > 0) {
            try {
                json = new JSONObject(remoteMessage.getData());
                // A missing "notification_type" or field throws JSONException, which is swallowed,
                // so a malformed payload changes nothing. A header saved before a failed later
                // read is lost too, because apply() has not run yet.
                if (json.getString("notification_type").equals("donation")) {
                    editor.putString("donationHeader", json.getString("header_msg"));
                    editor.putString("donationMessage", json.getString("message"));
                    editor.apply();
                } else if (json.getString("notification_type").equals("share")) {
                    editor.putString("shareHeader", json.getString("header_msg"));
                    editor.putString("shareMessage", json.getString("message"));
                    editor.apply();
                } else if (json.getString("notification_type").equals("rate")) {
                    editor.putString("rateHeader", json.getString("header_msg"));
                    editor.putString("rateMessage", json.getString("message"));
                    editor.apply();
                } else if (json.getString("notification_type").equals("story_notification")) {
                    this.title = json.getString("title");
                    this.message = json.getString("message");
                    PreferenceHelper.getInstance().init(this);
                    // PreferenceHelper is initialised before use because this service may run
                    // without the Application having shown any UI.
                    PreferenceHelper.getInstance().putBoolean("story_added", true);
                    if (prefs.getBoolean("storiesNotification", true)) {
                        // The notification is spread randomly over 0 to 90 minutes, and it is
                        // skipped when the user has turned stories notifications off. The setting
                        // defaults to on.
                        scheduleNotification(this.title, Utils.randomInt(0, 5400), this.message);
                    }
                }
            } catch (JSONException e) {
            }
        }
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            // Id 11 is fixed, so a newer notification payload replaces the previous one.
            showNotification(title, remoteMessage.getNotification().getBody(), "false");
        }
    }
}
