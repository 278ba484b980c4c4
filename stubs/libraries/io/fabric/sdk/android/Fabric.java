// Stand-in for Fabric: no-op (crash reporting is not rebuilt).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
