// Stand-in for PlatformVersion of Google Play services, which DeviceProperties calls. This is a
// stand-in, not the library: platform-level checks read from Build.VERSION.SDK_INT.
package com.google.android.gms.common.util;

import android.os.Build;

public final class PlatformVersion {
    private PlatformVersion() {
    }

    /** SDK 20 (KitKat watch) or newer. */
    public static boolean isAtLeastKitKatWatch() {
        return Build.VERSION.SDK_INT >= 20;
    }

    /** SDK 21 (Lollipop) or newer. */
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** SDK 24 (Nougat) or newer. */
    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
