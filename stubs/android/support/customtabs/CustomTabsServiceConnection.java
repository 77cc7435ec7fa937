/**
 * Stand-in for the Android support library's CustomTabsServiceConnection
 * (android.support.customtabs): a ServiceConnection that hands the bound service on as a
 * CustomTabsClient. This is a stand-in, not the library.
 */
package android.support.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is dropped, unlike the library.
        onCustomTabsServiceConnected(name, new CustomTabsClient());
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);
}
