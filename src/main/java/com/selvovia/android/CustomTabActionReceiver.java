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
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, AppManager.getInstance().getShareText());
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
        Toast.makeText(context, AppManager.getInstance().getShareText(), Toast.LENGTH_SHORT).show();
    }
}
