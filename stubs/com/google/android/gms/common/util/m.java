// Stand-in for a helper of Google Play services (com.google.android.gms.common.util.m, an
// obfuscated name kept because the shipped f.java calls it). This is a stand-in, not the
// library: platform-level checks read from Build.VERSION.SDK_INT.
package com.google.android.gms.common.util;

import android.os.Build;

public final class m {
    private m() {
    }

    /** SDK 20 (KitKat watch) or newer. */
    public static boolean h() {
        return Build.VERSION.SDK_INT >= 20;
    }

    /** SDK 21 (Lollipop) or newer. */
    public static boolean j() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** SDK 24 (Nougat) or newer. */
    public static boolean l() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
