/**
 * Stand-in for the Android support library's CustomTabsClient (android.support.customtabs):
 * binds a browser's Custom Tabs service through Context.bindService; the client only holds the
 * bound service's binder and name, since nothing calls anything on it.
 * This is a stand-in, not the library.
 */
package android.support.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CustomTabsClient {
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private final IBinder mService;
    private final ComponentName mServiceComponentName;

    CustomTabsClient(IBinder service, ComponentName componentName) {
        mService = service;
        mServiceComponentName = componentName;
    }

    /** Binds the Custom Tabs service of packageName; returns whether the bind was accepted. */
    public static boolean bindCustomTabsService(Context context, String packageName,
            CustomTabsServiceConnection connection) {
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        if (packageName != null && packageName.length() > 0) {
            intent.setPackage(packageName);
        }
        return context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }
}
