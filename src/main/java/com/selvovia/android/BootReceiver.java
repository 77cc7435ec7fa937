package com.selvovia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.selvovia.android.utils.AppManager;

public class BootReceiver extends BroadcastReceiver {
    public static Context lastContext = null;
    public static Intent lastIntent = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The last broadcast and its context are kept in static fields, which keeps the receiver's
        // Context reachable after onReceive returns.
        lastIntent = intent;
        lastContext = context;
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AppManager.getInstance().onBootCompleted(context);
            Log.e("ACTION BOOT Called", intent.getAction());
            // Alarms do not survive a reboot, so the service alarm is scheduled again here, before
            // the service is started.
            AppManager.getInstance().scheduleServiceAlarm(context);
            AppManager.getInstance().startBackgroundService(context);
            // Every component here opens the same
            // "com.selvovia.android" file this way.
            SharedPreferences.Editor editor = context.getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS).edit();
            editor.putBoolean("phoneRestarted", true);
            editor.apply();
        }
    }
}
