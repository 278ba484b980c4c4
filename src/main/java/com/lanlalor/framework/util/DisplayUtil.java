package com.lanlalor.framework.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * The system status bar height in pixels, or 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
