/**
 * Stand-in for the Android support library's CustomTabsClient (android.support.customtabs):
 * binds a browser's Custom Tabs service through Context.bindService; the client holds nothing,
 * since nothing calls anything on it.
 * This is a stand-in, not the library.
 */
package android.support.customtabs;

import android.content.Context;
import android.content.Intent;

public class CustomTabsClient {
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * Holds no service, unlike the library client, which wraps it.
     */
    CustomTabsClient() {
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
