package com.cymerex.mobile.serin.core.services

import android.app.IntentService
import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId

/**
 * Servicio para las notificaciones push del sistema operativo
 */
class CloudMessagingRegistrationService ()  : IntentService(TAG) {

    /**
     * Creacion de las propiedades estaticas de la clase
     */
    companion object {
        /**
         * IntentService uses this name for its worker thread.
         */
        private var TAG = "RegIntentService"
    }

    /**
     * Se dispara cuando se inicia el servicio.
     * @param intent Intent desde donde se llama.
     */
    override fun onHandleIntent(intent: Intent?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Any failure, including a null token from `!!` or an empty token, writes false to the
        // same flag.
        try {
            val instanceID = FirebaseInstanceId.getInstance()
            val token = instanceID.token!!
            Log.i(TAG,"GCM Registration Token received")
            // True is saved once the task is started, before the server confirms anything.
            CloudMessagingInstanceIdService.sendRegistrationToServer(this, token)
            //Guardamos que se registro bien.
            sharedPreferences.edit().putBoolean("com.lanlalor.mobile.framework:gcm",true).apply()
        } catch (e: Exception) {
            sharedPreferences.edit().putBoolean("com.lanlalor.mobile.framework:gcm",false).apply()
            Log.e(TAG,"" + e)
        }
    }
}
