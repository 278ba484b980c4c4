// Stand-in for Play services' Status (codes as in CommonStatusCodes); nothing has a resolution.
package com.google.android.gms.common.api;

import android.app.Activity;

public class Status {
    public static final Status RESULT_SUCCESS = new Status(0);
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int getStatusCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isCanceled() {
        return code == 16;
    }

    public boolean isInterrupted() {
        return code == 14;
    }

    /**
     * Always false; Play services says true when the status carries a resolution.
     */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws android.content.IntentSender.SendIntentException {
    }
}
