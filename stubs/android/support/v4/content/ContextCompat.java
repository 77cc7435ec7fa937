/**
 * Stand-in for the Android support library's ContextCompat (android.support.v4.content):
 * permission checks handed on to Context.checkSelfPermission. This is a stand-in, not the library.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the library, which works on every API level.
        return context.checkSelfPermission(permission);
    }
}
