package com.lanlalor.framework.util;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Util {

    /**
     * True only when Google Play services are available; a resolvable error shows the system
     * dialog, whose result comes back with requestCode.
     */
    public static boolean checkPlayServices(Activity activity, int requestCode) {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);

        if (resultCode != ConnectionResult.SUCCESS) {

            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, requestCode).show();
            }

            return false;
        }

        return true;
    }
}
