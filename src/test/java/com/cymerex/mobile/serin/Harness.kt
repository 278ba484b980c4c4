package com.cymerex.mobile.serin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.ui.activities.AuthenticatorActivity
import com.cymerex.mobile.serin.ui.activities.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

/** Shared set-up for the tests and the launcher: the backend stand-in and driving the screens. */
object Harness {

    /** Demo users of the backend stand-in's data file, by role. */
    val users = mapOf(1 to "transporte", 2 to "chofer", 3 to "admin", 4 to "cliente")
    const val password = "cargas2026"

    fun startBackend() {
        BackendServer.start()
        BackendServer.reset()
        // The authenticator's launch flag is static and outlives a test whose login never closed.
        AuthenticatorActivity::class.java.getDeclaredField("isOnAuthenticator").apply { isAccessible = true }.setBoolean(null, false)
    }

    /** Starts the activity that the manifest's launcher intent names, as Android does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        intent.setClassName(app, info.name)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup().get()
    }

    /** Starts, as the system would, the activity that [from] last asked for. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity was started")
        assertTrue(intent.component!!.className == type.name)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Signs in as the demo user of [role] through the login screen, hands the result back to the
     * launcher's activity as Android does, and returns that activity.
     */
    fun signIn(role: Int): MainActivity {
        val main = launch() as MainActivity
        val controller = Robolectric.buildActivity(AuthenticatorActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val login = controller.get()
        type(login, R.id.username, users.getValue(role))
        type(login, R.id.password, password)
        click(login, R.id.login)
        idleUntil { login.isFinishing }
        controller.pause().stop().destroy()
        val result = shadowOf(login)
        shadowOf(main).receiveResult(login.intent, result.resultCode, result.resultIntent)
        idleUntil { true }
        return main
    }

    /** Opens the drawer and taps its entry [id], as a user does. */
    fun tapDrawer(main: MainActivity, id: Int) {
        main.findViewById<DrawerLayout>(R.id.drawer_activity).openDrawer(Gravity.START, false)
        main.findViewById<View>(R.id.navigation_view).findViewById<View>(id).performClick()
        idleUntil { true }
    }

    /** The view of the fragment the main screen shows. */
    fun content(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.fragments)!!.view!!

    /** Switches the device's network on or off, as the app and [contexts] see it, and announces the change. */
    fun connection(on: Boolean, vararg contexts: Context) {
        val app = RuntimeEnvironment.getApplication()
        val network = if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null
        for (context in listOf<Context>(app) + contexts) {
            shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(network)
        }
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** The map stand-in that the activity's map fragment hands out. */
    fun map(activity: FragmentActivity): GoogleMap {
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        idleUntil { map != null }
        return map!!
    }

    /** Runs the main looper until [done] holds, while background tasks answer. */
    fun idleUntil(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached")
            Thread.sleep(20)
        }
    }

    /** Saves a PNG of the activity's window (under Robolectric's NATIVE graphics mode) and returns it. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /** True when a visible text view on the activity's window reads [text]. */
    fun shows(activity: Activity, text: String): Boolean = texts(activity, text).isNotEmpty()

    private fun texts(activity: Activity, text: String) =
        views(activity.window.decorView).filter { it is TextView && it.isShown && it.text.toString() == text }.toSet()

    /** Runs [action] and waits until [count] messages reading [text] that were not up before have come up on [activity]. */
    fun says(activity: Activity, text: String, count: Int = 1, action: () -> Unit) {
        val before = texts(activity, text)
        action()
        val seen = mutableSetOf<View>()
        idleUntil { seen += texts(activity, text) - before; seen.size >= count }
    }

    /** True while a loading dialog is on screen. */
    fun loading() = ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()
}
