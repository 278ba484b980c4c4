package com.cymerex.mobile.serin

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.view.menu.ActionMenuItemView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import backend.BackendServer
import com.cymerex.mobile.serin.core.adapters.DriversAdapter
import com.cymerex.mobile.serin.core.adapters.ListAdapter
import com.cymerex.mobile.serin.core.adapters.UnitsAdapter
import com.cymerex.mobile.serin.ui.activities.ListActivity
import com.cymerex.mobile.serin.ui.activities.MainActivity
import com.cymerex.mobile.serin.ui.activities.MapsUnitsActivity
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J11–J14: lists and their rows, units and drivers, the map of all units. A tall screen lays out every card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ListsAndUnitsTest {

    @Before
    fun setUp() = Harness.startBackend()

    /** The laid-out list on [activity] whose adapter is of [type], once it shows [count] cards. */
    private fun list(activity: Activity, type: Class<*>, count: Int): RecyclerView {
        var found: RecyclerView? = null
        Harness.idleUntil {
            found = Harness.views(activity.window.decorView)
                .firstOrNull { it is RecyclerView && type.isInstance(it.adapter) && it.isShown } as RecyclerView?
            found?.childCount == count
        }
        return found!!
    }

    /** The text of view [id] on each card, top to bottom. */
    private fun column(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun spinner(main: MainActivity, id: Int) = Harness.content(main).findViewById<Spinner>(id)

    /** J11, J12 (role 1): the list found by quantity, the rows of its own units marked; the toggle reverses them. */
    @Test
    fun transportListSortedThenReversed() {
        val main = Harness.signIn(1)
        Harness.tapDrawer(main, R.id.list)
        Harness.idleUntil { spinner(main, R.id.list).adapter?.count == 1 }
        spinner(main, R.id.criterion).setSelection(1)
        Harness.content(main).findViewById<View>(R.id.search).performClick()
        val screen = Harness.next(main, ListActivity::class.java)
        val rows = list(screen, ListAdapter::class.java, 4)
        assertEquals(listOf("4", "3", "1", "2"), column(rows, R.id.order))
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE),
            (0 until 4).map { rows.getChildAt(it).findViewById<View>(R.id.ower).visibility })

        Harness.click(screen, R.id.orderImage)
        Harness.idleUntil { column(list(screen, ListAdapter::class.java, 4), R.id.order) == listOf("2", "1", "3", "4") }
        assertEquals(true, Harness.shows(screen, screen.getString(R.string.upward)))

        // Once the list is emptied on the server, a reload clears the rows and shows the empty view.
        BackendServer.data.lists.forEach { (it.Rows as MutableList).clear() }
        Harness.click(screen, R.id.orderImage)
        Harness.idleUntil { screen.findViewById<View>(R.id.emptyView).isShown }
        assertEquals(0, rows.adapter!!.itemCount)
        // Offline, a reload says so.
        Harness.connection(false)
        Harness.click(screen, R.id.orderImage)
        Harness.idleUntil { Harness.shows(screen, screen.getString(R.string.error_internet)) }
    }

    /**
     * J11, J12 (role 3): lists that failed to load offline are asked for again by the search button, which
     * opens nothing; then every list is offered and the admin methods sort the chosen one by priority.
     */
    @Test
    fun adminListReloadedThenSortedByPriority() {
        val main = Harness.signIn(3)
        Harness.connection(false)
        Harness.tapDrawer(main, R.id.list)
        Harness.idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        Harness.idleUntil { Harness.shows(main, main.getString(R.string.error_internet)) }
        assertEquals(null, spinner(main, R.id.list).adapter)

        Harness.connection(true)
        val search = Harness.content(main).findViewById<View>(R.id.search)
        search.performClick()
        Harness.idleUntil { spinner(main, R.id.list).adapter?.count == 2 }
        assertNull(shadowOf(main).nextStartedActivity)

        spinner(main, R.id.list).setSelection(1)
        search.performClick()
        val rows = list(Harness.next(main, ListActivity::class.java), ListAdapter::class.java, 3)
        assertEquals(listOf("1", "3", "2"), column(rows, R.id.order))
        assertEquals("Fletes Pampa Sur S.A.", column(rows, R.id.name)[0])
    }

    /** J13: role 1's tabs show its own units and drivers; an unset expiry reads SIN ASIGNAR, a date is reformatted. */
    @Test
    fun transportUnitsAndDriversTabs() {
        val main = Harness.signIn(1)
        Harness.tapDrawer(main, R.id.units)
        assertEquals(listOf("AE 512 KD", "AC 874 LM"), column(list(main, UnitsAdapter::class.java, 2), R.id.domain))

        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val drivers = list(main, DriversAdapter::class.java, 2)
        assertEquals(listOf("Ramiro Ezequiel Quiroga", "Gustavo Adrián Benítez"), column(drivers, R.id.name))
        assertEquals(listOf("SIN ASIGNAR", "30 Apr 2026"), column(drivers, R.id.expPhysical))
        assertEquals(listOf("20 Nov 2027", "15 Sep 2026"), column(drivers, R.id.expLicense))
    }

    /** Opens the map from role 3's units screen through the toolbar's map action. */
    private fun openMap(main: MainActivity): MapsUnitsActivity {
        Harness.idleUntil { Harness.views(main.window.decorView).any { it is ActionMenuItemView } }
        Harness.views(main.window.decorView).first { it is ActionMenuItemView && it.text == "Mapa" }.performClick()
        return Harness.next(main, MapsUnitsActivity::class.java)
    }

    /** J14: role 3 sees every unit; its map puts a marker on each and moving the carousel moves the camera. */
    @Test
    fun adminUnitsAndTheirMap() {
        val main = Harness.signIn(3)
        Harness.tapDrawer(main, R.id.units)
        list(main, UnitsAdapter::class.java, 4)

        val maps = openMap(main)
        val map = Harness.map(maps)
        val units = BackendServer.data.units
        Harness.idleUntil { map.markers.size == 4 }
        assertEquals(units.map { it.Latitude.toDouble() }, map.markers.map { it.position.latitude })
        assertEquals(units[0].Longitude.toDouble(), map.cameraPosition.target.longitude, 0.0)

        val carousel = maps.findViewById<DiscreteScrollView>(R.id.items)
        carousel.smoothScrollToPosition(2)
        Harness.idleUntil { carousel.currentItem == 2 }
        assertEquals(units[2].Latitude.toDouble(), map.cameraPosition.target.latitude, 0.0)
        assertEquals(units[2].Longitude.toDouble(), map.cameraPosition.target.longitude, 0.0)

        // Offline the map closes and lets its loading dialog go.
        Harness.connection(false)
        val offline = openMap(main)
        Harness.idleUntil { offline.isFinishing }
        assertFalse(Harness.loading())
    }

    /** With no units on the server the units screen shows its empty view, and the map stays open with no marker. */
    @Test
    fun noUnitsShowsTheEmptyView() {
        val main = Harness.signIn(3)
        Harness.idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        (BackendServer.data.units as MutableList<*>).clear()
        Harness.tapDrawer(main, R.id.units)
        Harness.idleUntil { main.findViewById<View>(R.id.emptyView).isShown }

        val maps = openMap(main)
        val map = Harness.map(maps)
        Harness.idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(0, map.markers.size)
        assertEquals(false, maps.isFinishing)
    }
}
