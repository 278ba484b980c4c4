/*
 * On the first start command the service registers itself with every enabled provider except the
 * passive one, with a 30-second minimum interval and no minimum distance. Each fix that arrives
 * while a session is stored becomes a JSON DomainRequest that LastLocationTask executes. It then
 * becomes a LastUpdate stamped with the current time, which is saved in the default shared
 * preferences and broadcast to LocationChange. onDestroy removes the listener, so fixes flow from
 * the first start until destruction.
 */
package com.cymerex.mobile.serin.core.services

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.preference.PreferenceManager

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.managers.SecurityManager
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.broadcast.LocationChange
import com.cymerex.mobile.serin.core.models.doRequest.DomainRequest
import com.cymerex.mobile.serin.core.models.response.LastUpdate
import com.cymerex.mobile.serin.core.models.response.Status
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.workers.LastLocationTask

import org.ksoap2.serialization.PropertyInfo

import java.util.Date

/**
 * Sends every location fix of the enabled providers with update_location_api while running, and
 * tells LocationChange the time of the last one. Started and stopped by MainActivity (role 2) once
 * the location permissions are granted.
 */
class LocationServices : Service(), LocationListener, BackgroundTaskCallBack<Status> {

    /**
     * Null until the first start command; it also marks whether the listener is registered, so
     * later start commands skip registration.
     */
    private var locationManager: LocationManager? = null

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (locationManager == null) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            for (provider in locationManager!!.getProviders(true)) {
                // The passive provider also delivers fixes obtained by the other providers, so
                // listening to it as well would report the same fix twice.
                if (provider != LocationManager.PASSIVE_PROVIDER) {
                    // 30 * 1000L is the interval in milliseconds; distance 0f sends fixes even
                    // when the device has not moved.
                    locationManager!!.requestLocationUpdates(provider, 30 * 1000L, 0f, this)
                }
            }
        }
        // If the system kills the service it recreates it; the new instance starts with
        // locationManager null and registers again.
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        // Without a session there is no domain to report, so the fix is dropped: no request, no
        // saved time and no broadcast.
        val session = SecurityManager(this).session ?: return
        val request = DomainRequest()
        request.domain = session.domain
        request.latitude = location.latitude.toString()
        request.longitude = location.longitude.toString()
        val propertyInfo = PropertyInfo()
        propertyInfo.value = Gson().toJson(request)
        propertyInfo.type = String::class.java
        propertyInfo.name = getString(R.string.key_info)
        // A Service is not an Activity, so the task never calls back; the answer is not awaited.
        LastLocationTask(this, this).apply { setData(propertyInfo) }.execute()

        val lastUpdate = LastUpdate()
        // Day, month and year with hours and minutes, so fixes within the same minute store the
        // same text.
        lastUpdate.lastUpdate = DateUtil.getDate(Date(), "dd/MM/yyyy HH:mm")
        lastUpdate.transmitPosition = true
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("com.lanlalor.mobile.framework:location", Gson().toJson(lastUpdate)).apply()
        val intent = Intent(this, LocationChange::class.java)
        intent.putExtra("com.lanlalor.mobile.framework:location", lastUpdate)
        sendBroadcast(intent)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    override fun runOnUIThread(result: Status?) {}

    override fun runOnUIThread(e: Exception?) {}

    override fun onDestroy() {
        // The ?. covers a service destroyed before any start command, while locationManager is
        // still null.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }
}
