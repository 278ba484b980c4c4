/*
 * Exposes the Authenticator to the system as a bound service. onCreate builds it and onBind hands
 * out its binder, relying on the platform calling onCreate before onBind.
 */
package com.cymerex.mobile.serin.core.authenticator

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

class AuthenticatorService: Service() {
    private var mAuthenticator: Authenticator? = null
    /**
     * Log.isLoggable rejects tags longer than 23 characters on older platform versions; this one
     * is exactly 23.
     */
    private val TAG = "AuthenticatorServiceLog"

    override fun onCreate() {
        super.onCreate()
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service started.")
        }
        mAuthenticator = Authenticator(this)
    }

    override fun onDestroy() {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service stopped.")
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Returning the AccountAuthenticator binder for intent")
        }
        return mAuthenticator!!.iBinder
    }
}
