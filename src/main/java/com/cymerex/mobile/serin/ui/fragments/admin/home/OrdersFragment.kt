/*
 * Lists orders in a pull-to-refresh RecyclerView, and the session role decides which load task
 * runs and what request it sends. A load sets the refresh flag, shows a progress dialog and starts
 * a background task, whose results come back through the two runOnUIThread overrides. A successful
 * load replaces the list and rewrites the cached orders in the application's box store, while an
 * error falls back to that cache. A broadcast receiver swaps in single updated orders, and tapping
 * a row opens OrdersActivity for that order.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.Applications
import com.cymerex.mobile.serin.core.adapters.OrdersAdapter
import com.cymerex.mobile.serin.core.holders.OrdersHolder
import com.cymerex.mobile.serin.core.models.doRequest.TransportRequest
import com.cymerex.mobile.serin.core.models.response.Order
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetOrdersByDriverTask
import com.cymerex.mobile.serin.core.workers.GetOrdersTask
import com.cymerex.mobile.serin.ui.activities.OrdersActivity

import org.ksoap2.serialization.PropertyInfo

/**
 * Acts as its own refresh listener, task callback and row click listener, so the swipe layout, the
 * load tasks and the adapter all call back into this one instance.
 */
class OrdersFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    BackgroundTaskCallBack<List<Order>>, CollectionAdapter.OnItemClickListener<Order, OrdersHolder> {

    private var TAG = "OrdersFragment"
    private var emptyView: RelativeLayout? = null
    /**
     * True from the start of a load until a callback ends it; onRefresh ignores calls while it is
     * set, so swiping during a load starts no second task.
     */
    private var isRefresh: Boolean = false
    private var pullRefresh: SwipeRefreshLayout? = null
    private var items: RecyclerView? = null
    /**
     * The adapter shows this list; a successful load or a cache fallback replaces the reference,
     * and the receiver edits it in place.
     */
    private var dataSet = mutableListOf<Order>()
    private var adapter: OrdersAdapter? = null
    /**
     * Non-null only while a progress dialog is open; dismissDialog clears it so the next load
     * builds a fresh one.
     */
    private var dialog: ProgressDialog? = null

    // Replaces the matching order (by order number) when an updated one is broadcast
    private val broadcastReceiver = object : BroadcastReceiver() {
        // Order numbers are matched ignoring case, and the loop stops at the first hit and redraws
        // only that row; an order whose number is not in the list is dropped.
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.extras != null && intent.extras!!.containsKey("com.lanlalor.mobile.framework:orders")) {
                val order = intent.extras!!.getSerializable("com.lanlalor.mobile.framework:orders") as Order
                for (i in 0 until dataSet.size) {
                    if (dataSet[i].numberOrden.equals(order.numberOrden, ignoreCase = true)) {
                        dataSet[i] = order
                        adapter!!.notifyItemChanged(i)
                        return
                    }
                }
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_orders
    }


    override fun onCreateView(savedInstanceState: Bundle?) {

        setHasOptionsMenu(true)

        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as RelativeLayout
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        if (items != null) {
            // The adapter must exist before onRefresh runs below, because both result callbacks
            // call it with !!.
            adapter = OrdersAdapter(parent, dataSet)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false)
            items!!.adapter = adapter
            adapter!!.setOnItemClickListener(this)
        }

        if (pullRefresh != null) {
            pullRefresh!!.setOnRefreshListener(this)
        }

        // Starts the first load as soon as the views are wired.
        onRefresh()
    }

    override fun onRefresh() {
        if (isRefresh) {
            return
        }
        setRefresh(true)
        showDialog()
        // Roles 1 and 2 send bind()'s payload to different tasks, role 3 sends no payload to the
        // admin endpoint, and role 4 sends bindClients() to the client endpoint; any other role
        // starts no task.
        if (securityManager.session.role == 1) {
            CommonLogger.log(TAG, "role 1", LogType.WARNING)
            GetOrdersTask(parent, this).apply {
                setData(bind())
                execute()
            }
        } else if (securityManager.session.role == 2) {
            CommonLogger.log(TAG, "role 2", LogType.WARNING)
            GetOrdersByDriverTask(parent, this).apply {
                setData(bind())
                execute()
            }
        } else if (securityManager.session.role == 3) {
            CommonLogger.log(TAG, "role 3", LogType.WARNING)
            GetOrdersTask(parent, this).apply {
                setData(null)
                setEndpoint(R.string.load_orders_admin_api)
                execute()
            }
        } else if (securityManager.session.role == 4) {
            CommonLogger.log(TAG, "role 4", LogType.WARNING)
            GetOrdersTask(parent, this).apply {
                setData(bindClients())
                setEndpoint(R.string.load_orders_clients_api)
                execute()
            }
        }
    }

    override fun onResume() {
        if (parent != null) {
            setTitle(getString(R.string.load_orders))
        }
        parent!!.registerReceiver(broadcastReceiver, IntentFilter("com.lanlalor.mobile.framework:orders"))
        super.onResume()
    }

    override fun onDestroy() {
        parent!!.unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }

    private fun bind(): PropertyInfo {
        val request = TransportRequest()
        // Only roles 1 and 2 call this, so role 1 sends its user id as idTransport and role 2
        // sends it as idDriver.
        if (securityManager.session.role == 1) {
            request.idTransport = securityManager.session.idUser
        } else {
            request.idDriver = securityManager.session.idUser
        }
        // The request travels as a single string property that holds its Gson JSON, named by the
        // key_info resource.
        return PropertyInfo().apply {
            name = getString(R.string.key_info)
            type = String::class.java
            setValue(Gson().toJson(request))
        }
    }

    private fun bindClients(): PropertyInfo {
        val request = TransportRequest()
        // Same wrapping as bind(), but the user id goes in idClient.
        request.idClient = securityManager.session.idUser
        return PropertyInfo().apply {
            name = getString(R.string.key_info)
            type = String::class.java
            setValue(Gson().toJson(request))
        }
    }

    private fun setRefresh(isRefresh: Boolean) {
        // Keeps the load guard and the swipe spinner in step.
        this.isRefresh = isRefresh
        pullRefresh!!.isRefreshing = isRefresh
    }

    override fun showDialog() {
        if (isAdded && !isDetached) {
            // Allows only one dialog at a time, so a call while one is open adds none.
            if (dialog == null) {
                dialog = ProgressDialog(parent)
                dialog!!.show()
            }
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        if (isAdded && !isDetached) {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                // Cleared even if the dialog was already hidden, so the null check in showDialog
                // lets the next load open a new one.
                dialog = null
            }
        }
        super.dismissDialog()
    }

    override fun runOnUIThread(result: List<Order>?) {
        // Results that arrive after the fragment has left its activity are ignored.
        if (isAdded && !isDetached) {
            dismissDialog()
            setRefresh(false)
            val applications = parent!!.application as Applications
            // A null result leaves both the shown list and the cache as they were.
            if (result != null) {
                // Any list replaces the shown and the cached orders, so an empty one shows the
                // empty view.
                dataSet = result as MutableList<Order>
                adapter!!.changeDataSet(dataSet)
                // Cache the latest orders for offline use
                applications.boxStore!!.boxFor(Order::class.java).removeAll()
                // The box was just emptied, so it ends up holding exactly this result: three
                // returned orders leave three stored ones.
                for (i in 0 until dataSet.size) {
                    applications.boxStore!!.boxFor(Order::class.java).put(dataSet[i])
                }
                // adapter was already used above, so it is not null here and this reduces to
                // dataSet.isEmpty().
                showEmptyView(adapter == null || dataSet.isEmpty())
            }
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (isAdded && !isDetached) {
        dismissDialog()
        setRefresh(false)

        // Fall back to the cached orders
        val applications = parent!!.application as Applications
        val box = applications.boxStore!!.boxFor(Order::class.java)
        // Each access to box.all reads the box again, once for the check and once for the list.
        if (box.all.isNotEmpty()) {
            dataSet = box.all
            adapter!!.changeDataSet(dataSet)
        } else {
            showEmptyView(false)
        }
    }
}

    private fun showEmptyView(show: Boolean) {
        if (!isAdded && isDetached) {
            return
        }
        if (emptyView != null && parent != null) {
            val animation = AnimationUtils.loadAnimation(parent, if (show) android.R.anim.fade_in else android.R.anim.fade_out)
            // Showing always fades in; hiding fades out only when the view is visible, so an
            // already hidden view gets no animation.
            if (show) {
                emptyView!!.animation = animation
                emptyView!!.visibility = View.VISIBLE
            } else if (emptyView!!.visibility == View.VISIBLE) {
                emptyView!!.animation = animation
                emptyView!!.visibility = View.GONE
            }
        }
    }

    override fun onItemClick(item: Order?, holder: OrdersHolder?, position: Int) {
        // item!! assumes the adapter always passes the clicked order.
        OrdersActivity.open(parent, item!!)
    }

    companion object {

        /**
         * Builds the fragment without an arguments bundle; everything it needs comes from the
         * session and its layout.
         */
        fun newInstance(): OrdersFragment {
            return OrdersFragment()
        }
    }
}
