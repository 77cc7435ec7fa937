package com.selvovia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RestartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This receiver only logs; it does not restart anything.
        Log.e("RestartServiceReceiver", "onReceive");
    }
}
