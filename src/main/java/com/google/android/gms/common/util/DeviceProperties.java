package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * Each cached flag is filled on first use and kept for the life of the process, so later calls
 * never query the package manager again.
 */
public final class DeviceProperties {
    /**
     * Boxed so that null can mean "not checked yet"; once set, a false answer is kept just like a
     * true one.
     */
    private static Boolean sidewinder;
    private static Boolean iot;
    private static Boolean wearable;

    /**
     * Any other Build.TYPE value gives false.
     */
    public static boolean isUserBuild() {
        return "user".equals(Build.TYPE);
    }

    @TargetApi(20)
    public static boolean isWearable(Context context) {
        // The lazy fill is unsynchronized, so concurrent first calls may each query; they store
        // the same answer.
        if (wearable == null) {
            // The version check runs first, so the feature lookup only happens on SDK 20 or newer.
            wearable = PlatformVersion.isAtLeastKitKatWatch() && context.getPackageManager().hasSystemFeature("android.hardware.type.watch");
        }
        return wearable;
    }

    @TargetApi(24)
    public static boolean isWearableWithoutPlayStore(Context context) {
        // Returns true only for a watch; from SDK 24 on it must also have the "cn.google"
        // feature.
        return (!PlatformVersion.isAtLeastN() || isSidewinder(context)) && isWearable(context);
    }

    /**
     * Below SDK 21 this is false without a feature lookup.
     */
    @TargetApi(21)
    public static boolean isSidewinder(Context context) {
        if (sidewinder == null) {
            sidewinder = PlatformVersion.isAtLeastLollipop() && context.getPackageManager().hasSystemFeature("cn.google");
        }
        return sidewinder;
    }

    /**
     * The first Context passed fixes the answer for the process; contexts passed later are never
     * consulted.
     */
    public static boolean isIoT(Context context) {
        if (iot == null) {
            // Unlike the other checks, this lookup has no version guard.
            iot = context.getPackageManager().hasSystemFeature("android.hardware.type.iot");
        }
        return iot;
    }
}
