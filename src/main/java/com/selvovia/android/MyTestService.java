package com.selvovia.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvovia.android.activities.MessagesActivity;

import fr.selvovia.android.R;

public class MyTestService extends IntentService {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public MyTestService() {
        super("MyTestService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.prefs = getSharedPreferences("com.selvovia.android", MODE_MULTI_PROCESS);
        this.prefsEditor = this.prefs.edit();
        // 77 is both the default and the stored value, so on a fresh install nothing is shown. The
        // welcome only appears when an older, different code was stored, and the code is written
        // first so it appears once.
        if (this.prefs.getInt("VersionCode", 77) != 77) {
            this.prefsEditor.putInt("VersionCode", 77);
            this.prefsEditor.apply();
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Intent intent2 = new Intent(this, MessagesActivity.class);
            intent2.putExtra("NOTIFICATION", true);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The current time is cast to int to give a new request code, which avoids reusing an
            // existing PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent2, 0);
            Notification n = new Notification.Builder(this).setContentTitle("SelvoVia").setContentText("Welcome to selvoVia").setLargeIcon(largeIcon).setSmallIcon(R.drawable.ic_s).setContentIntent(pi).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH).build();
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Id 1 is fixed; a later welcome replaces an earlier one.
            mNotificationManager.notify(1, n);
        }
    }
}
