/**
 * Stand-in for the Android support library's LocalBroadcastManager (android.support.v4.content):
 * in-process broadcasts. Nothing in this app sends one, so a registered receiver is never called
 * and registering keeps nothing, nor has unregistering anything to drop. This is a stand-in, not
 * the library.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class LocalBroadcastManager {
    private static final LocalBroadcastManager INSTANCE = new LocalBroadcastManager();

    private LocalBroadcastManager() {
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return INSTANCE;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
    }
}
