/*
 * Entry screen that sets up Realm, the mobile ads SDK, billing, a native ad loader and AppManager
 * services, then routes to the next screen. It maintains two preference flags. When AppManager
 * does not report pre-Lollipop, it schedules a repeating reminder broadcast and opens the
 * introduction or the messages screen depending on "isFirstLaunch", then finishes. Otherwise it
 * opens one of two other activities, chosen by a tutorial flag.
 */
package com.selvovia.android.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.selvovia.android.MyAlarmReceiver;
import com.selvovia.android.billing.BillingManager;
import com.selvovia.android.utils.AppManager;
import com.selvovia.android.utils.NativeAdLoader;
import com.selvovia.android.utils.Utils;

import fr.selvovia.android.R;

import io.realm.Realm;

import java.util.Calendar;

public class LaunchActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        SharedPreferences prefs = getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS);
        if (!prefs.getBoolean("isPurchased", false)) {
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Realm.init must run before any Realm instance is requested, so it comes ahead of the
        // other setup.
        Realm.init(this);
        MobileAds.initialize(this, getString(R.string.ad_account_id));
        BillingManager.getInstance(this);

        NativeAdLoader nativeAdLoader = NativeAdLoader.getInstance();
        nativeAdLoader.load(this, null);

        AppManager.getInstance(this).bindNotificationService(this);

        AppManager.getInstance(this).fetchAds(this);

        SharedPreferences prefs = getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS);

        // "isOnlyLaunch" defaults to true, so a fresh install writes isPurchased as false. The
        // next block then stores isOnlyLaunch as false, so this reset runs only once.
        if (prefs.getBoolean("isOnlyLaunch", true)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isPurchased", false);
            editor.apply();
        }

        // apply updates the in-memory values at once, so this read already sees the false just
        // stored, even though the disk write is asynchronous.
        if (!prefs.getBoolean("isPurchased", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isOnlyLaunch", false);
            editor.apply();
        }

        if (!AppManager.getInstance(this).isPreLollipop()) {
            // schedule the reminder alarm, repeating every two weeks
            if (!prefs.getBoolean("isAlarmLaunch", false) || prefs.getBoolean("phoneRestarted", false)) {
                // Starts from Friday of the current week at 20:10, keeping the current seconds and
                // milliseconds. If that moment has passed, the first trigger moves 14 days on; for
                // example, on a Saturday the first alarm lands on the Friday 13 days later.
                Calendar alarmStartTime = Calendar.getInstance();
                alarmStartTime.setTimeInMillis(System.currentTimeMillis());
                alarmStartTime.set(Calendar.HOUR_OF_DAY, 20);
                alarmStartTime.set(Calendar.MINUTE, 10);
                alarmStartTime.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);


                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(this, MyAlarmReceiver.class);
                // Request code 12345 with the same intent returns a matching PendingIntent on
                // later calls, so setRepeating replaces the earlier alarm rather than adding a
                // second one.
                PendingIntent pi = PendingIntent.getBroadcast(this, 12345, i, 0);

                if (alarmStartTime.getTimeInMillis() > System.currentTimeMillis()) {
                    am.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY * 14, pi);
                } else {

                    am.setRepeating(AlarmManager.RTC_WAKEUP, Utils.addDays(14, alarmStartTime.getTimeInMillis()),
                            AlarmManager.INTERVAL_DAY * 14, pi);
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isAlarmLaunch", true);
                editor.putBoolean("phoneRestarted", false);
                editor.apply();
            }


            // Both branches finish this screen with no transition animation, so back does not
            // return here.
            if (prefs.getBoolean("isFirstLaunch", true)) {
                startActivity(new Intent(LaunchActivity.this, IntroductionActivity.class));
                overridePendingTransition(0, 0);
                finish();
            } else {
                startActivity(new Intent(LaunchActivity.this, MessagesActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        } else {
            // A missing flag reads as false, which sends the user to the introduction.
            if (prefs.getBoolean("whatswebTutorialDone", false)) {
                startActivity(new Intent(LaunchActivity.this, WhatsWebActivity.class));
            } else {
                startActivity(new Intent(LaunchActivity.this, WhatsWebIntroduction.class));
            }
        }

        Intent intent = getIntent();
        intent.getAction();
        intent.getData();
        handleKeys("qazwsxedc", "edcwsxqaz");
    }

    private void handleKeys(String key, String base64code) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
