package com.cymerex.mobile.serin

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.cymerex.mobile.serin.core.services.LocationServices
import com.cymerex.mobile.serin.core.views.DialogPermission
import com.cymerex.mobile.serin.ui.activities.MainActivity
import com.cymerex.mobile.serin.ui.activities.MapsActivity
import com.polyak.iconswitch.IconSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DriverTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    @Before
    fun setUp() = Harness.startBackend()

    /** J26: Profile shows the driver's data from the server; contact opens the call dialog, which dials. */
    @Test
    fun profileShowsDriverAndContactDials() {
        val main = Harness.signIn(2)
        Harness.tapDrawer(main, R.id.list)
        val profile = Harness.content(main)
        Harness.idleUntil { profile.findViewById<TextView>(R.id.name).text.toString() == "Gustavo Adrián Benítez" }
        assertTrue(Harness.shows(main, "28.945.123") && Harness.shows(main, "ACTIVO"))
        Harness.click(main, R.id.contact)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.call).performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+5493492667788", dial.dataString)
    }

    /** J27: My unit shows the driver's unit; its map menu opens MapsActivity on the unit's last position. */
    @Test
    fun myUnitOpensItsMapOnLastPosition() {
        val main = Harness.signIn(2)
        Harness.tapDrawer(main, R.id.units)
        val unit = Harness.content(main)
        Harness.idleUntil { unit.findViewById<TextView>(R.id.domain).text.toString() == "AE 512 KD" }
        assertTrue(Harness.shows(main, "Scania") && Harness.shows(main, "EN VIAJE"))
        shadowOf(main).clickMenuItem(R.id.actionMaps)
        val maps = Harness.next(main, MapsActivity::class.java)
        val map = Harness.map(maps)
        Harness.idleUntil { map.markers.isNotEmpty() }
        assertEquals(-32.0553, map.markers.last().position.latitude, 1e-6)
        assertEquals(-61.6021, map.markers.last().position.longitude, 1e-6)
        assertEquals(-32.0553, map.cameraPosition.target.latitude, 1e-6)
        assertTrue(Harness.shows(maps, "AE 512 KD"))

        // Offline the map closes and lets its loading dialog go.
        Harness.connection(false)
        shadowOf(main).clickMenuItem(R.id.actionMaps)
        val offline = Harness.next(main, MapsActivity::class.java)
        Harness.idleUntil { offline.isFinishing }
        assertFalse(Harness.loading())
    }

    /**
     * J28: with the permissions granted the switch runs LocationServices; a fix is sent with
     * update_location_api, the server keeps the unit's position and the drawer shows the time; off
     * stops the service, and the switch's state is kept across starts.
     */
    @Test
    fun locationSwitchSendsFixesAndStops() {
        shadowOf(app).grantPermissions(*permissions)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val main = Harness.signIn(2)
        val switch = main.findViewById<IconSwitch>(R.id.location)
        assertEquals(IconSwitch.Checked.RIGHT, switch.checked)
        assertEquals(main.getString(R.string.not_last_update), lastUpdateLine(main))
        val service = startedLocationService()
        assertEquals(1, updateReceivers())

        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -31.5; longitude = -60.75 })
        val unit = BackendServer.data.units.first { it.IdDriver == "12" }
        Harness.idleUntil { unit.Latitude == "-31.5" && unit.Longitude == "-60.75" }
        Harness.idleUntil { lastUpdateLine(main).matches(Regex(main.getString(R.string.last_update, "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"))) }

        switch.performClick()
        assertEquals(LocationServices::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty())

        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val again = screen.get()
        assertEquals(IconSwitch.Checked.LEFT, again.findViewById<IconSwitch>(R.id.location).checked)
        assertEquals(lastUpdateLine(main), lastUpdateLine(again))
        again.findViewById<IconSwitch>(R.id.location).performClick()
        startedLocationService()

        // Each screen's receiver for the drawer's time goes with the screen, and with logout.
        screen.pause().stop().destroy()
        assertEquals(0, updateReceivers())
        switch.performClick()
        startedLocationService()
        assertEquals(1, updateReceivers())
        Harness.click(main, R.id.logout)
        assertEquals(0, updateReceivers())
    }

    private fun updateReceivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction("com.lanlalor.mobile.framework:update_location") }

    /** J28: sent to the app's settings, the user grants the permissions there; switching off and on starts sending. */
    @Test
    fun permissionsGrantedInSettingsStartSending() {
        permissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val main = Harness.signIn(2)
        permissionDialog().findViewById<View>(R.id.accept)!!.performClick()
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(main).nextStartedActivity.action)
        shadowOf(app).grantPermissions(*permissions)
        val switch = main.findViewById<IconSwitch>(R.id.location)
        switch.performClick()
        switch.performClick()
        startedLocationService()
    }

    /** Offline the driver's unit, profile and notice say they could not load, and the unit's map waits for the unit. */
    @Test
    fun driverScreensOfflineSaySo() {
        val main = Harness.signIn(2)
        Harness.idleUntil { !Harness.loading() }
        Harness.connection(false)
        val message = main.getString(R.string.error_internet)
        Harness.says(main, message) { Harness.tapDrawer(main, R.id.units) }
        shadowOf(main).clickMenuItem(R.id.actionMaps)
        assertNull(shadowOf(main).nextStartedActivity)
        Harness.says(main, message) { Harness.tapDrawer(main, R.id.list) }
        Harness.says(main, message) { Harness.tapDrawer(main, R.id.changeState) }
        assertFalse(Harness.loading())
    }

    private fun lastUpdateLine(main: MainActivity) = main.findViewById<TextView>(R.id.lastUpdate).text.toString()

    /** Takes the start of LocationServices that the app asked for and runs it as the system would. */
    private fun startedLocationService(): org.robolectric.android.controller.ServiceController<LocationServices> {
        var intent: Intent? = null
        Harness.idleUntil { shadowOf(app).nextStartedService?.also { intent = it }?.component?.className == LocationServices::class.java.name }
        shadowOf(app).clearStartedServices()
        return Robolectric.buildService(LocationServices::class.java, intent).create().startCommand(0, 1)
    }

    /** J28: refused permissions: a denied request shows the denial message; cancelling the ask shows the denial dialog. */
    @Test
    fun refusedLocationPermissionsShowDenial() {
        val main = Harness.signIn(2)
        permissionDialog().findViewById<View>(R.id.accept)!!.performClick()
        assertEquals(permissions.toList(), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        main.onRequestPermissionsResult(10, permissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        Harness.idleUntil { Harness.shows(main, main.getString(R.string.permission_location_denied)) }

        val switch = main.findViewById<IconSwitch>(R.id.location)
        switch.performClick()
        switch.performClick()
        permissionDialog().findViewById<View>(R.id.cancel)!!.performClick()
        Harness.idleUntil { ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == main.getString(R.string.permission_location_denied) } }
        assertTrue(shadowOf(app).allStartedServices.none { it.component!!.className == LocationServices::class.java.name })
    }

    /** The one permission request on screen (the app shows it when transmission is on without permissions). */
    private fun permissionDialog(): DialogPermission =
        ShadowDialog.getShownDialogs().filter { it is DialogPermission && it.isShowing }.single() as DialogPermission
}
