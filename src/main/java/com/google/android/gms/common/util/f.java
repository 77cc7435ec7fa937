package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * Each cached flag is filled on first use and kept for the life of the process, so later calls
 * never query the package manager again.
 */
public final class f {
    private static Boolean b;
    private static Boolean c;
    private static Boolean a;

    public static boolean a() {
        // This field is read but its value is unused; the result depends only on the build type.
        boolean zzayx = com.google.android.gms.common.n.zzayx;
        return "user".equals(Build.TYPE);
    }

    @TargetApi(20)
    public static boolean a(Context context) {
        // The lazy fill is unsynchronized, so concurrent first calls may each query; they store
        // the same answer.
        if (a == null) {
            // The version check runs first, so the feature lookup only happens when m.h() is true.
            boolean z = m.h() && context.getPackageManager().hasSystemFeature("android.hardware.type.watch");
            a = Boolean.valueOf(z);
        }
        return a.booleanValue();
    }

    @TargetApi(24)
    public static boolean b(Context context) {
        // Returns true only for a watch; when m.l() is true it must also have the "cn.google"
        // feature.
        return (!m.l() || c(context)) && a(context);
    }

    @TargetApi(21)
    public static boolean c(Context context) {
        if (b == null) {
            boolean z = m.j() && context.getPackageManager().hasSystemFeature("cn.google");
            b = Boolean.valueOf(z);
        }
        return b.booleanValue();
    }

    public static boolean d(Context context) {
        if (c == null) {
            // Unlike the other checks, this lookup has no version guard.
            c = Boolean.valueOf(context.getPackageManager().hasSystemFeature("android.hardware.type.iot"));
        }
        return c.booleanValue();
    }
}
