package com.cymerex.mobile.serin

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import backend.BackendServer
import com.cymerex.mobile.serin.core.Applications
import com.cymerex.mobile.serin.core.adapters.OrdersAdapter
import com.cymerex.mobile.serin.core.models.doRequest.StateOrderRequest
import com.cymerex.mobile.serin.core.models.response.Order
import com.cymerex.mobile.serin.core.models.response.State
import com.cymerex.mobile.serin.core.utils.AccountUtil
import com.cymerex.mobile.serin.core.views.DialogPermission
import com.cymerex.mobile.serin.ui.activities.MainActivity
import com.cymerex.mobile.serin.ui.activities.MapsOrdersActivity
import com.cymerex.mobile.serin.ui.activities.OrdersActivity
import com.google.android.gms.maps.GoogleMap
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    @Before
    fun setUp() = Harness.startBackend()

    /** J6: the transport's orders list; pull to refresh reloads it; started offline, the cached list (not the server's) shows. */
    @Test
    fun transportListRefreshesAndShowsCacheOffline() {
        val main = Harness.signIn(1)
        val own = BackendServer.data.orders.filter { it.IdUnit in setOf("101", "102") }.map { it.NumberOrden }
        Harness.idleUntil { numbers(main) == own }
        BackendServer.data.orders.first { it.NumberOrden == "1001" }.IdState = "90"
        val pull = main.findViewById<SwipeRefreshLayout>(R.id.pullRefresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        assertTrue(Harness.loading())
        Harness.idleUntil { rows(main)[0].state.text == "LIQUIDADO" }
        Harness.connection(false)
        BackendServer.reset()
        val offline = Harness.launch()
        Harness.idleUntil { numbers(offline) == own && rows(offline)[0].state.text == "LIQUIDADO" }

        // Once the server has no orders for it, a pull empties the list and the cache.
        Harness.connection(true)
        (BackendServer.data.orders as MutableList).clear()
        listener.onRefresh()
        Harness.idleUntil { main.findViewById<View>(R.id.emptyView).isShown }
        assertEquals(0, rows(main).size)
        assertEquals(0L, (main.application as Applications).boxStore!!.boxFor(Order::class.java).count())
    }

    /** J7: an order's fields, its products in the carousel with arrows that follow it, the state preselected. */
    @Test
    fun orderShowsFieldsProductsAndState() {
        val main = Harness.signIn(3)
        val order = open(main, "1003")
        assertEquals(order.getString(R.string.nu_order, "1003"), text(order, R.id.order))
        assertEquals("Acopio Las Acacias S.R.L.", text(order, R.id.name))
        assertEquals("Fletes Pampa Sur S.A.", text(order, R.id.transport))
        assertEquals("AD 309 PQ", text(order, R.id.domain))
        assertEquals("06 Mar 2026\n08:15AM", text(order, R.id.dateLoad))
        assertEquals("NO POSEE", text(order, R.id.dateArrival))
        assertEquals("EN VIAJE", order.findViewById<Spinner>(R.id.states).selectedItem.toString())
        val items = order.findViewById<DiscreteScrollView>(R.id.items)
        Harness.idleUntil { items.adapter!!.itemCount == 3 }
        assertArrows(order, back = false, next = true)
        move(order, R.id.next, 1)
        assertArrows(order, back = true, next = true)
        move(order, R.id.next, 2)
        assertArrows(order, back = true, next = false)
        move(order, R.id.back, 1)
        assertArrows(order, back = true, next = true)
        move(order, R.id.back, 0)
        assertArrows(order, back = false, next = true)
    }

    /** J8: the transport changes an order's state: the server's message in its colour, kept, and the list row updated. */
    @Test
    fun transportChangesOrderState() {
        val main = Harness.signIn(1)
        val order = open(main, "1001")
        pick(order, "EN DESTINO")
        Harness.click(order, R.id.changeState)
        val message = "La orden 1001 pasó a EN DESTINO."
        Harness.idleUntil { Harness.shows(order, message) }
        val banner = Harness.views(order.window.decorView).first { it is TextView && it.text == message }.parent.parent as View
        assertEquals(Color.parseColor("#16A085"), (banner.background as ColorDrawable).color)
        assertEquals("71", BackendServer.data.orders.first { it.NumberOrden == "1001" }.IdState)
        assertEquals(0L, queue(order).count())
        assertEquals("EN DESTINO", rows(main).first { it.order.text == main.getString(R.string.nu_order, "1001") }.state.text)

        // A second change sends the state picked this time.
        pick(order, "PENDIENTE DE LIQUIDACION")
        Harness.click(order, R.id.changeState)
        Harness.idleUntil { Harness.shows(order, "La orden 1001 pasó a PENDIENTE DE LIQUIDACION.") }
        assertEquals("80", BackendServer.data.orders.first { it.NumberOrden == "1001" }.IdState)

        // With the list shown from the cache after a failed pull, a change still updates its row.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragments) as SwipeRefreshLayout.OnRefreshListener
        Harness.connection(false)
        fragment.onRefresh()
        Harness.idleUntil { !Harness.loading() }
        Harness.connection(true)
        // The main screen hears of the connection before the change is queued.
        Harness.idleUntil { true }
        pick(order, "LIQUIDADO")
        Harness.click(order, R.id.changeState)
        Harness.idleUntil { Harness.shows(order, "La orden 1001 pasó a LIQUIDADO.") }
        assertEquals("LIQUIDADO", rows(main).first { it.order.text == main.getString(R.string.nu_order, "1001") }.state.text)
    }

    /** J9: offline the driver's order opens with the cached states; the change is queued and sent when the connection returns. */
    @Test
    fun driverChangeOfflineIsQueuedAndSentLater() {
        val main = Harness.signIn(2)
        Harness.idleUntil { numbers(main).isNotEmpty() }
        Harness.connection(false, main)
        val order = open(main, "1001")
        pick(order, "EN DESTINO")
        Harness.click(order, R.id.changeState)
        Harness.idleUntil { Harness.shows(order, order.getString(R.string.error_internet)) }
        assertEquals("71", queue(order).all.single().idNewState)
        assertEquals("70", BackendServer.data.orders.first { it.NumberOrden == "1001" }.IdState)
        Harness.connection(true, main)
        Harness.idleUntil { queue(order).count() == 0L }
        assertEquals("71", BackendServer.data.orders.first { it.NumberOrden == "1001" }.IdState)
    }

    /** J10: an order on the road offers its route map: the points and the highlighted one, reloaded per filter. */
    @Test
    fun routeMapShowsPointsPerFilter() {
        val main = Harness.signIn(1)
        val order = open(main, "1001")
        order.toolbar.menu.performIdentifierAction(R.id.actionMaps, 0)
        val maps = Harness.next(order, MapsOrdersActivity::class.java)
        val map = Harness.map(maps)
        val route = BackendServer.data.routes.getValue("5001").map { it.Title }
        Harness.idleUntil { titles(map) == route + route.last() }
        maps.findViewById<RadioButton>(R.id.filterKm).performClick()
        Harness.idleUntil { titles(map) == listOf(route[0], route[2], route[3], route[3]) }
        maps.findViewById<RadioButton>(R.id.filterDate).performClick()
        Harness.idleUntil { titles(map) == listOf(route[2], route[3], route[3]) }
        // The camera frames the points shown now, not those of earlier filters.
        val shown = map.markers.map { it.position }
        assertEquals((shown.minOf { it.latitude } + shown.maxOf { it.latitude }) / 2, map.cameraPosition.target.latitude, 1e-9)
        assertEquals((shown.minOf { it.longitude } + shown.maxOf { it.longitude }) / 2, map.cameraPosition.target.longitude, 1e-9)
    }

    /** J10: a route with no point recorded yet says it could not load, and lets its loading dialog go. */
    @Test
    fun routeMapWithoutPointsSaysSo() {
        BackendServer.data.routes.getValue("5001").clear()
        val main = Harness.signIn(1)
        val order = open(main, "1001")
        order.toolbar.menu.performIdentifierAction(R.id.actionMaps, 0)
        val maps = Harness.next(order, MapsOrdersActivity::class.java)
        Harness.idleUntil { ShadowDialog.getShownDialogs().any { it is DialogPermission && it.isShowing &&
            it.findViewById<TextView>(R.id.message)!!.text == maps.getString(R.string.error_syncronize) } }
        assertFalse(Harness.loading())
    }

    /**
     * Rules: each role's list comes from its own method (driver: its unit's orders, admin: all,
     * client: its own); an order not on the road shows NO POSEE dates and offers no map, and the
     * client gets no change control.
     */
    @Test
    fun listPerRoleAndClientOrderRules() {
        val byRole = mapOf(
            2 to BackendServer.data.orders.filter { it.IdUnit == "101" },
            3 to BackendServer.data.orders,
            4 to BackendServer.data.orders.filter { it.IdClient == "300" })
        var main: MainActivity? = null
        for ((role, orders) in byRole) {
            main = Harness.signIn(role)
            Harness.idleUntil { numbers(main) == orders.map { it.NumberOrden } }
            if (role != 4) AccountUtil.logout(main).also { Harness.startBackend() }
        }
        val order = open(main!!, "1008")
        assertEquals(listOf("NO POSEE", "NO POSEE", "NO POSEE"), listOf(R.id.dateLoad, R.id.dateArrival, R.id.dateDischarge).map { text(order, it) })
        assertNull(order.toolbar.menu.findItem(R.id.actionMaps))
        assertEquals(View.GONE, (order.findViewById<View>(R.id.changeState).parent as View).visibility)
    }

    // Helpers

    private fun rows(main: Activity) = main.findViewById<RecyclerView>(R.id.items).let { list ->
        val adapter = list.adapter as OrdersAdapter
        (0 until adapter.itemCount).map { p -> adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, p) } }
    }

    private fun numbers(main: Activity) = rows(main).map { it.order.text.toString().substringAfter("N° ") }

    /** Taps the order's card once the list holds it and returns the order screen once its states are in. */
    private fun open(main: MainActivity, number: String): OrdersActivity {
        val list = main.findViewById<RecyclerView>(R.id.items)
        Harness.idleUntil { number in numbers(main) }
        val position = numbers(main).indexOf(number)
        list.scrollToPosition(position)
        Harness.idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val order = Harness.next(main, OrdersActivity::class.java)
        Harness.idleUntil { (order.findViewById<Spinner>(R.id.states).adapter?.count ?: 0) > 0 }
        return order
    }

    private fun pick(order: OrdersActivity, state: String) {
        val spinner = order.findViewById<Spinner>(R.id.states)
        spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as State).state == state })
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Taps the carousel's arrow [id] and waits until the carousel settles on [position]. */
    private fun move(order: Activity, id: Int, position: Int) {
        Harness.click(order, id)
        Harness.idleUntil { order.findViewById<DiscreteScrollView>(R.id.items).currentItem == position }
    }

    private fun assertArrows(order: Activity, back: Boolean, next: Boolean) {
        assertEquals(back, order.findViewById<View>(R.id.back).visibility == View.VISIBLE)
        assertEquals(next, order.findViewById<View>(R.id.next).visibility == View.VISIBLE)
    }

    private fun queue(activity: Activity) = (activity.application as Applications).boxStore!!.boxFor(StateOrderRequest::class.java)

    private fun titles(map: GoogleMap) = map.markers.map { it.title }
}
