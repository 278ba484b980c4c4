package com.cymerex.mobile.serin

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import backend.BackendServer
import com.cymerex.mobile.serin.core.services.CloudMessagingInstanceIdService
import com.cymerex.mobile.serin.core.services.CloudMessagingRegistrationService
import com.cymerex.mobile.serin.core.services.CloudMessagingService
import com.cymerex.mobile.serin.ui.activities.MainActivity
import com.cymerex.mobile.serin.ui.activities.NotificationsActivity
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Harness.startBackend()

    /** Runs the service that [intent] names, as the system does when it is started. */
    private fun <T : Service> run(type: Class<T>, intent: Intent) =
        Robolectric.buildService(type, intent).create().startCommand(0, 1)

    /** Opens MainActivity with [intent] and returns the NotificationsActivity it opens. */
    private fun openedFrom(intent: Intent): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return Harness.next(main, NotificationsActivity::class.java)
    }

    /** J29: after sign-in the token reaches the server for the user; a refreshed token replaces it. */
    @Test
    fun deviceRegistersItsToken() {
        Harness.signIn(1)
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == CloudMessagingRegistrationService::class.java.name }
        val token = FirebaseInstanceId.getInstance().token
        run(CloudMessagingRegistrationService::class.java, started)
        Harness.idleUntil { BackendServer.data.tokens["1"] == token }

        app.getSharedPreferences("firebase_iid", 0).edit().putString("token", "refreshed-token").commit()
        run(CloudMessagingInstanceIdService::class.java, Intent("com.google.firebase.INSTANCE_ID_EVENT"))
        Harness.idleUntil { BackendServer.data.tokens["1"] == "refreshed-token" }
    }

    /** J30: a push posts a notification on the app's channel; tapping it shows the message and clears it. */
    @Test
    fun pushShowsNotificationThatOpensTheMessage() {
        Harness.signIn(4)
        val push = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("gcm.notification.title", "Aviso").putExtra("gcm.notification.body", "Nueva orden")
            .putExtra("IdNotification", "7").putExtra("Message", "Orden <b>42</b> cargada")
        run(CloudMessagingService::class.java, push)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.channelId)
        assertEquals("Nueva orden", shadowOf(notification).contentText)

        val opened = openedFrom(shadowOf(notification.contentIntent).savedIntent)
        assertTrue(Harness.shows(opened, "Orden 42 cargada"))
        assertTrue(shadowOf(manager).allNotifications.isEmpty())

        // A data-only push has no notification part: the notice shows the data's message.
        run(CloudMessagingService::class.java, Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("IdNotification", "9").putExtra("Message", "Orden <b>43</b> cargada"))
        assertEquals("Orden 43 cargada", shadowOf(shadowOf(manager).allNotifications.single()).contentText.toString())
    }

    /** J31: MainActivity opened with plain data extras shows the message through its second path. */
    @Test
    fun dataExtrasOpenTheMessage() {
        Harness.signIn(2)
        val opened = openedFrom(Intent(app, MainActivity::class.java)
            .putExtra("IdNotification", "8").putExtra("Message", "Aviso al chofer"))
        assertTrue(Harness.shows(opened, "Aviso al chofer"))
    }
}
