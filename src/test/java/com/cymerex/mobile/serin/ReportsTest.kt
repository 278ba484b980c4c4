package com.cymerex.mobile.serin

import android.app.Activity
import android.content.DialogInterface
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import backend.BackendServer
import com.cymerex.mobile.serin.core.holders.LiquidationHolder
import com.cymerex.mobile.serin.core.adapters.OrdersAdapter
import com.cymerex.mobile.serin.ui.activities.LiquidationsActivity
import com.cymerex.mobile.serin.ui.activities.MainActivity
import com.cymerex.mobile.serin.ui.activities.OrdersFilterActivity
import com.cymerex.mobile.serin.ui.fragments.admin.home.ReportFragment
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.GregorianCalendar

/** Reports (role 3): drawer → reports → a tab → dates from the picker → search. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    private lateinit var main: MainActivity

    @Before
    fun setUp() = Harness.startBackend()

    /** Signs in as the administrator, opens reports from the drawer and selects the tab; returns its page. */
    private fun tab(position: Int): Fragment {
        main = Harness.signIn(3)
        main.findViewById<DrawerLayout>(R.id.drawer_activity).openDrawer(Gravity.START, false)
        Harness.click(main, R.id.report)
        Harness.idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragments) is ReportFragment }
        return page(position)
    }

    /** Selects the tab at [position] of the reports screen and returns its page. */
    private fun page(position: Int): Fragment {
        val report = main.supportFragmentManager.findFragmentById(R.id.fragments)!!
        report.view!!.findViewById<TabLayout>(R.id.tabs).getTabAt(position)!!.select()
        val page = report.childFragmentManager.fragments.single { it.userVisibleHint }
        Harness.idleUntil { page.view != null }
        return page
    }

    /** Taps the date field [id] of [page] and answers the picker with that day (month 1-based). */
    private fun pick(page: Fragment, id: Int, day: Int, month: Int, year: Int = 2026) {
        page.view!!.findViewById<View>(id).performClick()
        Harness.idleUntil { page.fragmentManager!!.fragments.any { it is DatePickerDialog } }
        val picker = page.fragmentManager!!.fragments.single { it is DatePickerDialog } as DatePickerDialog
        val dialog = picker.dialog as android.app.DatePickerDialog
        dialog.updateDate(year, month - 1, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Harness.idleUntil { !picker.isAdded }
    }

    /** Chooses the entry that reads [text] in the spinner [id] of [page], once the server has filled it. */
    private fun choose(page: Fragment, id: Int, text: String) {
        val spinner = page.view!!.findViewById<Spinner>(id)
        Harness.idleUntil { spinner.adapter != null }
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == text })
    }

    /** Taps search on [page], opens the results and checks they list exactly [orders] and say how many in the title. */
    private fun search(page: Fragment, vararg orders: String) {
        page.view!!.findViewById<View>(R.id.search).performClick()
        results(Harness.next(main, OrdersFilterActivity::class.java), *orders)
    }

    private fun results(screen: OrdersFilterActivity, vararg orders: String) {
        Harness.idleUntil { Harness.shows(screen, screen.getString(R.string.filter_quantity, orders.size)) }
        val list = screen.findViewById<RecyclerView>(R.id.items)
        val adapter = list.adapter as OrdersAdapter
        val shown = (0 until adapter.itemCount).map { p -> adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, p) }.order.text.toString() }
        assertEquals(orders.map { screen.getString(R.string.nu_order, it) }.sorted(), shown.sorted())
    }

    private fun text(page: Fragment, id: Int) = page.view!!.findViewById<TextView>(id).text.toString()

    private fun shows(activity: Activity, message: Int) = Harness.idleUntil { Harness.shows(activity, activity.getString(message)) }

    /** J21: by date only (circle on, state spinner off), then by date and state. */
    @Test
    fun reportByDateAndByState() {
        val page = tab(0)
        pick(page, R.id.from, 1, 1)
        pick(page, R.id.to, 31, 3)
        val state = page.view!!.findViewById<Spinner>(R.id.state)
        page.view!!.findViewById<View>(R.id.filterDate).performClick()
        assertFalse(state.isEnabled)
        search(page, "1001", "1002", "1003", "1004", "1005", "1006", "1007")

        page.view!!.findViewById<View>(R.id.filterDate).performClick()
        choose(page, R.id.state, "PENDIENTE DE LIQUIDACION")
        search(page, "1004", "1005", "1006")
    }

    /** J22: by client, from the server's client list. */
    @Test
    fun reportByClient() {
        val page = tab(1)
        pick(page, R.id.from, 1, 1)
        pick(page, R.id.to, 31, 3)
        choose(page, R.id.clients, "Molinos del Salado S.A.")
        search(page, "1002", "1005", "1007")
    }

    /** J23: by origin and destination; the picked months show as picked (January is not month 0). */
    @Test
    fun reportByPlaces() {
        val page = tab(2)
        pick(page, R.id.from, 1, 1)
        pick(page, R.id.to, 31, 3)
        val format = SimpleDateFormat("dd MMM yyyy")
        assertEquals(format.format(GregorianCalendar(2026, 0, 1).time), text(page, R.id.from))
        assertEquals(format.format(GregorianCalendar(2026, 2, 31).time), text(page, R.id.to))
        choose(page, R.id.departure, "Rafaela, Santa Fe")
        choose(page, R.id.arrival, "Rosario, Santa Fe")
        search(page, "1001", "1007")
    }

    /** J24: by item. */
    @Test
    fun reportByItem() {
        val page = tab(3)
        pick(page, R.id.from, 1, 1)
        pick(page, R.id.to, 31, 3)
        choose(page, R.id.items, "Maíz")
        search(page, "1003", "1005")
    }

    /**
     * J25: pending liquidation per transport; tapping one lists as many of its orders as its count.
     * Each pull shows the loading dialog again; once the orders are liquidated both screens empty;
     * offline they say so.
     */
    @Test
    fun pendingLiquidationByTransport() {
        val page = tab(4)
        pick(page, R.id.to, 31, 3)
        page.view!!.findViewById<View>(R.id.search).performClick()
        val liquidations = Harness.next(main, LiquidationsActivity::class.java)
        val list = liquidations.findViewById<RecyclerView>(R.id.items)
        Harness.idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it) as LiquidationHolder }
        assertEquals(listOf("Transportes del Litoral S.R.L." to "2", "Fletes Pampa Sur S.A." to "1"),
            rows.map { it.name.text.toString() to it.quantity.text.toString() })
        rows[0].itemView.performClick()
        val orders = Harness.next(liquidations, OrdersFilterActivity::class.java)
        results(orders, "1004", "1006")

        BackendServer.data.orders.filter { it.IdState == "80" }.forEach { it.IdState = "90" }
        for (screen in listOf(orders, liquidations)) {
            (screen as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            assertTrue(Harness.loading())
            Harness.idleUntil { screen.findViewById<View>(R.id.emptyView).isShown }
            assertEquals(0, screen.findViewById<RecyclerView>(R.id.items).adapter!!.itemCount)
        }
        Harness.connection(false)
        for (screen in listOf(orders, liquidations)) {
            (screen as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            Harness.idleUntil { Harness.shows(screen, screen.getString(R.string.error_internet)) }
        }
    }

    /** The search needs both dates, the end one after the start one; the picker refuses an end before the start. */
    @Test
    fun searchChecksTheDates() {
        val page = tab(0)
        val search = page.view!!.findViewById<View>(R.id.search)
        search.performClick()
        shows(main, R.string.error_date_selected_to)
        pick(page, R.id.to, 1, 2)
        search.performClick()
        shows(main, R.string.error_date_selected_from)
        pick(page, R.id.from, 1, 3)
        search.performClick()
        shows(main, R.string.error_date_selected_from_to)
        val to = text(page, R.id.to)
        pick(page, R.id.to, 15, 2)
        assertEquals(to, text(page, R.id.to))
        assertNull(shadowOf(main).nextStartedActivity)

        // A range within one day passes on each tab, whichever date was picked first.
        for (position in 0..3) {
            val tab = page(position)
            pick(tab, R.id.to, 2, 3)
            pick(tab, R.id.from, 2, 3)
            tab.view!!.findViewById<View>(R.id.search).performClick()
            assertEquals(OrdersFilterActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        }
    }

    /** Offline, each tab's lists fail to load as its page comes up: the loading dialog goes and a message says so. */
    @Test
    fun reportListsOfflineSaySo() {
        tab(0)
        Harness.connection(false)
        // Places loads two lists, items one, the last tab none; back on the first tab, dates and
        // clients load again.
        for ((position, lists) in listOf(1 to 2, 2 to 1, 3 to 0, 0 to 2)) {
            Harness.says(main, main.getString(R.string.error_internet), lists) { page(position) }
        }
        assertFalse(Harness.loading())
    }
}
