package com.selvovia.android.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;

import com.selvovia.android.MyAlarmReceiver;
import com.selvovia.android.MyTestService;
import com.selvovia.android.activities.TranslucentActivity;
import com.selvovia.android.api.JsonRequestTask;
import com.selvovia.android.api.JsonResult;
import com.selvovia.android.listeners.JsonResultListener;
import com.selvovia.android.models.Contact;
import com.selvovia.android.network.FetchParams;
import com.selvovia.android.notification.MessageListenerService;
import com.selvovia.android.notification.NotificationActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide state: the reply actions captured from notifications (by tag, then sender), the
 * in-house ads, the text a custom tab shares, and the app's services and alarms.
 */
public class AppManager {
    public static final String ADS_URL = "http://updates.example/SelvoVia/Ads.json";
    private static final long SERVICE_ALARM_INTERVAL = 15 * 60 * 1000;
    private static AppManager instance;

    private final HashMap<String, HashMap<String, NotificationActions>> actionsByTag = new HashMap<>();
    private final ArrayList<Contact> ads = new ArrayList<>();
    private int nextAdIndex = 0;
    private String shareText;
    private CustomTabsClient customTabsClient;
    private CustomTabsIntent customTabsIntent;

    public static synchronized AppManager getInstance(Context context) {
        return getInstance();
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS);
    }

    public boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Asks Android to bind the notification listener when the app has notification access.
     */
    public void bindNotificationService(Activity activity) {
        rebindIfGranted(activity);
    }

    public void onBootCompleted(Context context) {
        rebindIfGranted(context);
    }

    /**
     * Without notification access, opens the access settings once, with the hint over them.
     */
    public void askNotificationAccess(Activity activity) {
        if (!prefs(activity).getBoolean("notificationAccessAsked", false) && !hasNotificationAccess(activity)) {
            prefs(activity).edit().putBoolean("notificationAccessAsked", true).apply();
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            activity.startActivity(new Intent(activity, TranslucentActivity.class));
        }
    }

    private static ComponentName listener(Context context) {
        return new ComponentName(context, MessageListenerService.class);
    }

    private static boolean hasNotificationAccess(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.isNotificationListenerAccessGranted(listener(context));
    }

    private void rebindIfGranted(Context context) {
        if (hasNotificationAccess(context)) {
            NotificationListenerService.requestRebind(listener(context));
        }
    }

    /**
     * Loads the in-house ads (image URL and link of each) that stand in for banners that don't load.
     */
    public void fetchAds(Activity activity) {
        FetchParams fetchParams = new FetchParams().setUrl(ADS_URL).setMethod(FetchParams.HttpMethod.GET);
        new JsonRequestTask().execute(activity, fetchParams, null, new JsonResultListener() {
            @Override
            public void onResult(JsonResult result, String resultCode, String errorMsg, CacheConstants.CacheType cacheType) {
                if (result == null) {
                    return;
                }
                try {
                    JSONArray list = new JSONObject(result.getResponse()).getJSONArray("ads");
                    synchronized (ads) {
                        ads.clear();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject ad = list.getJSONObject(i);
                            ads.add(new Contact(ad.getString("image"), ad.getString("link")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The next in-house ad, in turn; null when none was loaded.
     */
    public Contact nextAd() {
        synchronized (ads) {
            if (ads.isEmpty()) {
                return null;
            }
            return ads.get(nextAdIndex++ % ads.size());
        }
    }

    public HashMap<String, HashMap<String, NotificationActions>> getActionsByTag() {
        return actionsByTag;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setCustomTabsClient(CustomTabsClient client) {
        this.customTabsClient = client;
    }

    public void setCustomTabsIntent(CustomTabsIntent intent) {
        this.customTabsIntent = intent;
    }

    public void saveFirebaseToken(String token) {
        PreferenceHelper.getInstance().putString("firebaseToken", token);
    }

    /**
     * The keep-alive alarm: it fires MyAlarmReceiver with "forService", which starts the
     * background service and schedules the next one.
     */
    public void scheduleServiceAlarm(Context context) {
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        intent.putExtra("forService", true);
        PendingIntent pi = PendingIntent.getBroadcast(context, 54321, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SERVICE_ALARM_INTERVAL, pi);
    }

    public void startBackgroundService(Context context) {
        context.startService(new Intent(context, MyTestService.class));
    }
}
