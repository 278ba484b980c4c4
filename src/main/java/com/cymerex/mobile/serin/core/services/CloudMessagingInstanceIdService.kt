package com.cymerex.mobile.serin.core.services

import android.content.Context
import android.util.Log

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.cymerex.mobile.serin.core.models.response.Status
import com.cymerex.mobile.serin.core.workers.DevicesTask

import java.io.IOException

/**
 * Service para comunicarse con el servicio de notificaciones push
 */
class CloudMessagingInstanceIdService : FirebaseInstanceIdService() {

    /**
     * This is shared with CloudMessagingRegistrationService, so both paths register tokens the
     * same way.
     */
    companion object {

        //Tag de identificacion
        var TAG = "CloudMessagingInstance"

        /**
         * Registra un token de google cloud message a un servidor asociado.
         * @param token Token de google cloud message onTokenRefresh() en el dispositivo
         * @param context Contexto del Sistema operativo
         */
        @Throws(IOException::class, NullPointerException::class)
        fun sendRegistrationToServer(context: Context, token: String?){
            // A null or empty token throws NullPointerException rather than IOException, so
            // callers that catch only IOException must filter empty tokens first.
            if (token == null || token.isEmpty()){
                throw NullPointerException("google cloud messaging is null or empty")
            }
            // The callbacks only log. Neither the server result nor its failure reaches the
            // caller.
            val task = DevicesTask(context, object: BackgroundTaskCallBack<Status>{
                override fun runOnUIThread(result: Status) {
                    CommonLogger.log(TAG, "RESUTL : $result", LogType.WARNING)
                }
                override fun runOnUIThread(e: Exception) {
                    CommonLogger.log(TAG, e, LogType.ERROR)
                }
            })
            task.setGoogleToken(token)
            // This returns once the task is started, not when the server answers.
            task.execute()
        }
    }

    override fun onTokenRefresh() {
        // Get updated InstanceID token.
        val refreshedToken = FirebaseInstanceId.getInstance().token!!
        Log.i(TAG, "Refreshed token received")
        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // FCM registration token to your app server.
        if (refreshedToken.isEmpty()){
            return
        }

        try {
            sendRegistrationToServer(this, refreshedToken)
        } catch (e: IOException) {
            Log.i(TAG,"" + e)
        }

    }
}
