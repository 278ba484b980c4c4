package com.cymerex.mobile.serin.core.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.text.Html
import android.util.Log

import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.notifications.Alert
import com.cymerex.mobile.serin.ui.activities.MainActivity

import java.util.Random

class CloudMessagingService : FirebaseMessagingService() {

    //Instance para armar la notificacion
    private var notificationBuilder: NotificationCompat.Builder? = null

    //Instance para luego manejar la notificaiton
    private var remoteNotification: RemoteMessage.Notification? = null

    //TAG de identificacion
    private val TAG = "CloudMessaging"

    /**
     * Metodo que se invoca cuando se dispara un mensaje de notificacion del framework
     * @param remoteMessage mensaje objeto pasado por firebaseCloudMessaging
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        if (remoteMessage == null) {
            Log.i("remoteMessage","remote is null")
            return
        }
        // This is null for data-only messages; the notification then shows the data's message.
        remoteNotification = remoteMessage.notification
        CommonLogger.log(TAG,remoteMessage.data.toString(), LogType.WARNING)
        CommonLogger.log(TAG,Gson().toJson(remoteMessage.data), LogType.WARNING)
        // The data map is turned into JSON and back so Gson fills Alert. Only keys matching
        // Alert's serialized names are kept.
        val info = Gson().fromJson(Gson().toJson(remoteMessage.data), Alert::class.java)
        displayNotification(remoteNotification,info)
    }

    /**
     * Maneja el request de notificacion, y crea el visual de notificacion
     * @param data  objeto con la informacion de notificacion
     * @param info  objeto con la informacion detallada de la notificacion
     */
    private fun displayNotification(data: RemoteMessage.Notification?,info: Alert){
        //seteo un id random a la notificacion para identificarla
        val id = Random().nextInt()

        //Intent del activity a mostrar
        val intent = Intent(this,MainActivity::class.java)
        // This is the same random id passed to notify, so MainActivity can refer to this
        // notification.
        intent.putExtra("notificationId",id)
        intent.putExtra("com.lanlalor.mobile.framework:notifications_id",info)
        // If MainActivity is already in the task, activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The id also serves as the request code, so each notification keeps its own
        // PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier one that has the same code.
        val pIntent = PendingIntent.getActivity(this,id,intent,PendingIntent.FLAG_CANCEL_CURRENT)

        //Uri del ringtone por default.
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        try {
            notificationBuilder = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_alert)
                    .setContentTitle(data?.title ?: getString(R.string.notifications))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentIntent(pIntent)

            notificationBuilder!!.setContentText(data?.body ?: Html.fromHtml(info.message ?: ""))

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(NotificationChannel(getString(R.string.default_notification_channel_id), getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT))
            notificationManager.notify(id, notificationBuilder!!.build())
        }
        catch (e: Exception){
            // Build or notify failures are only printed, and the message is dropped.
            e.printStackTrace()
        }
    }
}
