/*
 * Relays a location update. When an incoming broadcast carries a LastUpdate under the framework
 * location extra, the same object is rebroadcast with the update_location action.
 */
package com.cymerex.mobile.serin.core.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cymerex.mobile.serin.core.models.response.LastUpdate

class LocationChange : BroadcastReceiver() {
    private val TAG = "LocationChange"

    override fun onReceive(context: Context?, intent: Intent?) {
        // Intents without extras or without that key are ignored. An exception from the cast or
        // the send ends the call with no broadcast.
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("com.lanlalor.mobile.framework:location")) {
            try {
                val i = Intent()
                i.action = "com.lanlalor.mobile.framework:update_location"
                i.putExtra(
                    "com.lanlalor.mobile.framework:location",
                    intent.extras!!.getSerializable("com.lanlalor.mobile.framework:location") as LastUpdate
                )
                context!!.sendBroadcast(i)
            } catch (e: Exception) {
            }
        }
    }
}
