package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (not served here): the kits are not started, nothing is reported.
 */
public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
