/**
 * Stand-in for the Android support library's ActivityCompat (android.support.v4.app): runtime
 * permission requests handed on to Activity.requestPermissions; checkSelfPermission comes from
 * ContextCompat. This is a stand-in, not the library.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Framework call needs API 23; the library handles lower API levels itself.
        activity.requestPermissions(permissions, requestCode);
    }
}
