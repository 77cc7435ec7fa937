package com.selvovia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selvovia.android.utils.AppManager;

public class CustomTabActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is read but its value is ignored.
        intent.getStringExtra("menu_share");
        Intent sendIntent = new Intent();
        sendIntent.setAction("android.intent.action.SEND");
        sendIntent.putExtra("android.intent.extra.TEXT", AppManager.getInstance().getShareText());
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required because a receiver's Context is
        // not an Activity.
        sendIntent.setFlags(268435456);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, AppManager.getInstance().getShareText(), 0).show();
    }
}
