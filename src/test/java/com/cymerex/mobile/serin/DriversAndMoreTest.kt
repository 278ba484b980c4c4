package com.cymerex.mobile.serin

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.cymerex.mobile.serin.core.utils.AccountUtil
import com.cymerex.mobile.serin.core.views.CallDialog
import com.cymerex.mobile.serin.ui.activities.MainActivity
import com.cymerex.mobile.serin.ui.activities.MapsActivity
import com.cymerex.mobile.serin.ui.activities.UnitsActivity
import com.cymerex.mobile.serin.ui.fragments.admin.home.ChangeStateFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.DriversFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.InformationFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.NotificationsFragments
import com.cymerex.mobile.serin.ui.fragments.admin.home.RatesTableFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.TransportsFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.UnitsFragment
import com.cymerex.mobile.serin.ui.fragments.transport.home.NotificationsDriveFragments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J15–J20: drivers and calling them, a unit's state and map, transports, rates, notice, notifications. */
@RunWith(RobolectricTestRunner::class)
class DriversAndMoreTest {

    @Before
    fun setUp() = Harness.startBackend()

    /** J15: the admin's drivers, a card's contact opens the call dialog, which dials and opens WhatsApp. */
    @Test
    fun adminCallsDriverFromCard() {
        val main = Harness.signIn(3)
        val cards = cards(open(main, R.id.drivers, DriversFragment::class.java))
        val quiroga = card(cards, "Ramiro Ezequiel Quiroga")
        // Dates are shown as "dd MMM yyyy", a missing one as SIN ASIGNAR (fit-to-drive here, licence for Funes).
        assertTrue(texts(quiroga).containsAll(listOf("14 Jul 1983", "20 Nov 2027", "SIN ASIGNAR")))
        assertTrue(texts(card(cards, "Marcelo Darío Funes")).containsAll(listOf("SIN ASIGNAR", "12 Dec 2026")))
        quiroga.findViewById<View>(R.id.contact).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CallDialog
        assertTrue(dialog.isShowing && texts(dialog.window!!.decorView).containsAll(
            listOf("Ramiro Ezequiel Quiroga", "DNI: 30.456.789", "CUIL: 20-30456789-4", "+5493492551234")))
        dialog.findViewById<View>(R.id.call)!!.performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+5493492551234", dial.dataString)
        dialog.findViewById<View>(R.id.whatsapp)!!.performClick()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SENDTO, "smsto:+5493492551234", "com.whatsapp"), listOf(chat.action, chat.dataString, chat.`package`))
    }

    /**
     * J16: the transport picks a unit, sees its details with the state preselected, changes the
     * state; the server keeps it, the refreshed list and the unit's map (from domain_api) show it.
     */
    @Test
    fun transportChangesUnitStateAndOpensItsMap() {
        val main = Harness.signIn(1)
        val fragment = open(main, R.id.changeState, ChangeStateFragment::class.java)
        val units = openUnit(main, cards(fragment))
        assertTrue(Harness.shows(units, "04 Mar 2026") && Harness.shows(units, "SIN ASIGNAR"))
        val spinner = units.findViewById<AppCompatSpinner>(R.id.states)
        assertEquals("EN VIAJE", spinner.selectedItem.toString())
        spinner.setSelection(2)
        Harness.click(units, R.id.changeState)
        Harness.idleUntil { Harness.shows(units, units.getString(R.string.success_change_state)) }
        assertEquals("EN TALLER", units.findViewById<TextView>(R.id.state).text.toString())
        assertEquals("EN TALLER", BackendServer.data.units.first { it.IdUnit == "102" }.State)

        (fragment as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Harness.idleUntil { "EN TALLER" in texts(card(cards(fragment), "AC 874 LM")) }

        shadowOf(units).clickMenuItem(R.id.actionMaps)
        val maps = Harness.next(units, MapsActivity::class.java)
        val map = Harness.map(maps)
        Harness.idleUntil { map.markers.isNotEmpty() }
        val position = map.markers.single().position
        assertEquals(listOf(-38.7183, -62.2663), listOf(position.latitude, position.longitude))
        assertEquals(-38.7183, map.cameraPosition.target.latitude, 0.0)
        assertEquals("EN TALLER", maps.findViewById<TextView>(R.id.state).text.toString())
    }

    /**
     * J16's error paths: a state change that cannot reach the server says so and keeps the old
     * state; with no unit states on the server there is none to pick, and the change says it failed.
     */
    @Test
    fun unitStateChangeOfflineShowsErrorAndKeepsState() {
        val main = Harness.signIn(1)
        val fragment = open(main, R.id.changeState, ChangeStateFragment::class.java)
        (BackendServer.data.unitStates as MutableList).clear()
        val stateless = openUnit(main, cards(fragment))
        Harness.click(stateless, R.id.changeState)
        Harness.idleUntil { Harness.shows(stateless, stateless.getString(R.string.error_change_status)) }
        BackendServer.reset()

        val units = openUnit(main, cards(fragment))
        Harness.connection(false)
        units.findViewById<AppCompatSpinner>(R.id.states).setSelection(2)
        Harness.click(units, R.id.changeState)
        Harness.idleUntil { Harness.shows(units, units.getString(R.string.error_change_status)) }
        assertEquals("EN VIAJE", units.findViewById<TextView>(R.id.state).text.toString())
        assertEquals("EN VIAJE", BackendServer.data.units.first { it.IdUnit == "102" }.State)
        assertTrue(!units.isFinishing)
    }

    /** J17: the admin's transports. */
    @Test
    fun adminSeesTransports() {
        val main = Harness.signIn(3)
        val cards = cards(open(main, R.id.changeState, TransportsFragment::class.java))
        assertEquals(listOf("Transportes del Litoral S.R.L.", "Fletes Pampa Sur S.A."), cards.map { texts(it).single() })
    }

    /** J18: the admin's rates table, newest first, dates shown as "dd MMM yyyy". */
    @Test
    fun adminSeesRatesTable() {
        val main = Harness.signIn(3)
        val cards = cards(open(main, R.id.rates, RatesTableFragment::class.java))
        assertEquals(4, cards.size)
        assertTrue(texts(cards[0]).containsAll(listOf("01 Mar 2026", "Rafaela, Santa Fe", "Rosario, Santa Fe", "18500", "21000")))
        assertTrue("01 Feb 2026" in texts(cards[3]))
    }

    /** J19: the important notice, under the drawer entry each of roles 1 and 2 has for it. */
    @Test
    fun transportReadsImportantNotice() = readsNotice(1, R.id.drivers)

    @Test
    fun driverReadsImportantNotice() = readsNotice(2, R.id.changeState)

    /** J20: the notifications of roles 1, 3, 4 (notifications_api) and of the driver (its own screen), newest first. */
    @Test
    fun transportSeesNotifications() =
        seesNotifications(1, NotificationsFragments::class.java, "La orden 1002 llegó a Puerto Bahía Blanca.", "05|Mar", "02:45 PM")

    @Test
    fun driverSeesNotifications() =
        seesNotifications(2, NotificationsDriveFragments::class.java, "Tenés asignada la orden 1001: Rafaela → Rosario.", "02|Mar", "07:00 AM")

    /**
     * Each list (admin's drivers, rates, notifications, transports, units; the transport's units to
     * change; the driver's notifications): a pull shows the loading dialog again; once the server's
     * list is empty a pull empties it and shows its empty view; offline a pull says so.
     */
    @Test
    fun listsRefreshToEmptyAndSayWhenOffline() {
        val screens = mapOf<Int, List<Triple<Int, Class<out Fragment>, () -> List<*>>>>(
            3 to listOf(Triple(R.id.drivers, DriversFragment::class.java) { BackendServer.data.drivers },
                Triple(R.id.rates, RatesTableFragment::class.java) { BackendServer.data.rates },
                Triple(R.id.notifications, NotificationsFragments::class.java) { BackendServer.data.notifications },
                Triple(R.id.changeState, TransportsFragment::class.java) { BackendServer.data.transports },
                Triple(R.id.units, UnitsFragment::class.java) { BackendServer.data.units }),
            1 to listOf(Triple(R.id.changeState, ChangeStateFragment::class.java) { BackendServer.data.units }),
            2 to listOf(Triple(R.id.notifications, NotificationsDriveFragments::class.java) { BackendServer.data.notifications }))
        for ((role, lists) in screens) {
            val main = Harness.signIn(role)
            val message = main.getString(R.string.error_internet)
            for ((entry, type, rows) in lists) {
                val fragment = open(main, entry, type)
                cards(fragment)
                refresh(fragment)
                (rows() as MutableList<*>).clear()
                refresh(fragment)
                assertEquals(View.VISIBLE, fragment.view!!.findViewById<View>(R.id.emptyView).visibility)
                assertEquals(0, fragment.view!!.findViewById<RecyclerView>(R.id.items).adapter!!.itemCount)
                Harness.connection(false)
                Harness.says(main, message) { (fragment as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
                Harness.connection(true)
            }
            AccountUtil.logout(main)
            Harness.startBackend()
        }
    }

    /** Pulls [fragment]'s list: the loading dialog shows until the answer is in. */
    private fun refresh(fragment: Fragment) {
        (fragment as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(Harness.loading())
        Harness.idleUntil { !Harness.loading() }
    }

    /** Screens left while their answer is still on the way let their loading dialogs go, for each role. */
    @Test
    fun leftScreensLetTheirLoadingDialogsGo() {
        for ((role, entries) in mapOf(
                3 to listOf(R.id.drivers, R.id.rates, R.id.notifications, R.id.changeState, R.id.units, R.id.list, R.id.report),
                1 to listOf(R.id.changeState, R.id.drivers, R.id.units, R.id.list, R.id.notifications),
                2 to listOf(R.id.list, R.id.changeState, R.id.notifications))) {
            val main = Harness.signIn(role)
            Harness.idleUntil { !Harness.loading() }
            synchronized(BackendServer) { (entries + R.id.ordersLoad).forEach { Harness.tapDrawer(main, it) } }
            Harness.idleUntil { !Harness.loading() }
            AccountUtil.logout(main)
            Harness.startBackend()
        }
    }

    /** Two notifications, the newest first with its text, day|month and time. */
    private fun seesNotifications(role: Int, type: Class<out Fragment>, vararg newest: String) {
        val cards = cards(open(Harness.signIn(role), R.id.notifications, type))
        assertEquals(2, cards.size)
        assertTrue(texts(cards[0]).containsAll(newest.toList()))
    }

    private fun readsNotice(role: Int, entry: Int) {
        val main = Harness.signIn(role)
        val warning = open(main, entry, InformationFragment::class.java).view!!.findViewById<TextView>(R.id.warning)
        Harness.idleUntil { warning.text.isNotEmpty() }
        assertTrue(warning.text.startsWith("Aviso importante\nDesde el 16/03/2026 el Puerto San Lorenzo"))
    }

    /** Opens the drawer, taps [entry] and returns the fragment it shows, once shown. */
    private fun <T : Fragment> open(main: MainActivity, entry: Int, type: Class<T>): T {
        Harness.tapDrawer(main, entry)
        Harness.idleUntil { type.isInstance(main.supportFragmentManager.findFragmentById(R.id.fragments)) }
        return type.cast(main.supportFragmentManager.findFragmentById(R.id.fragments))!!
    }

    /** The fragment list's cards once its answer has arrived, all laid out. */
    private fun cards(fragment: Fragment): List<View> {
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.items)
        Harness.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun card(cards: List<View>, text: String) = cards.first { text in texts(it) }

    private fun texts(view: View) = Harness.views(view).filterIsInstance<TextView>().map { it.text.toString() }

    /** Taps unit 102's card (AC 874 LM) and returns its details screen once they have loaded. */
    private fun openUnit(main: MainActivity, cards: List<View>): UnitsActivity {
        card(cards, "AC 874 LM").performClick()
        val units = Harness.next(main, UnitsActivity::class.java)
        Harness.idleUntil { units.findViewById<TextView>(R.id.unit).text.toString() == "102" }
        return units
    }
}
