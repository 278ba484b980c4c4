package com.cymerex.mobile.serin.core.abstractions

import android.arch.lifecycle.LiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * True while a network is connected. The current state is posted when an observer becomes active
 * and again on every connectivity change while one is.
 */
class ConnectionLiveData(private val context: Context) : LiveData<Boolean>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The sticky broadcast replayed on registration is not a change; onActive posted it.
            if (!isInitialStickyBroadcast) {
                postValue(SoapManager.hasInternetConnection())
            }
        }
    }

    override fun onActive() {
        super.onActive()
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        postValue(SoapManager.hasInternetConnection())
    }

    override fun onInactive() {
        super.onInactive()
        context.unregisterReceiver(receiver)
    }
}
