// Stand-in for Fabric's io.fabric.sdk.android.Fabric. This is a stand-in, not the library: there
// is no crash-report service here; starting the kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
