/*
 * Shows the orders that match a filter request handed over by the launching screen, loads them in
 * the background, and keeps the visible rows up to date. The filter arrives as a serializable
 * extra. bind() serializes it to JSON inside one SOAP PropertyInfo, and onRefresh sends that to an
 * endpoint chosen by the request's type. Results return through the two runOnUIThread callbacks,
 * which close the progress dialog, clear the refresh guard and update the list or report the
 * error. A broadcast receiver registered in onResume swaps in a changed order matched by order
 * number, and tapping a row opens that order.
 */
package com.cymerex.mobile.serin.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.adapters.OrdersAdapter
import com.cymerex.mobile.serin.core.holders.OrdersHolder
import com.cymerex.mobile.serin.core.models.doRequest.OrdersFilterRequest
import com.cymerex.mobile.serin.core.models.response.Order
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetFilterOrdersTask

import org.ksoap2.serialization.PropertyInfo

class OrdersFilterActivity: BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BackgroundTaskCallBack<List<Order>>, CollectionAdapter.OnItemClickListener<Order, OrdersHolder> {
    companion object {
        /**
         * Puts the filter under the same extra key that onCreate reads, and starts the activity
         * with a fade-in/fade-out transition.
         */
        fun open(parent: BaseActivity, filter: OrdersFilterRequest){
            val intent = Intent(parent, OrdersFilterActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:filter", filter)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }

    override fun getLayoutResourceId() = R.layout.activity_filter_orders

    override fun getToolbarId() = R.id.toolbar

    override fun getToolbarTitleId() = R.id.title

    override fun getAppBarId() = R.id.toolbar_main

    override fun getImageId() = 0

    override fun hasAccount() = true

    private var TAG: String = "OrdersFilterActivity"
    /**
     * Guards against overlapping loads: onRefresh sets it, and only the two runOnUIThread
     * callbacks clear it.
     */
    private var isRefresh: Boolean = false
    /**
     * Starts empty and is given to the adapter at creation. runOnUIThread replaces it with the
     * task's result list, and the broadcast receiver edits whichever list it currently holds.
     */
    private var dataSet: MutableList<Order> = ArrayList()
    private var data: OrdersFilterRequest? = null
    private var adapter: OrdersAdapter? = null
    private var items: RecyclerView? = null
    private var emptyView: RelativeLayout? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var dialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        items = findViewById(R.id.items)
        emptyView = findViewById(R.id.emptyView)
        pullRefresh = findViewById(R.id.pullRefresh)

        // Finishes the activity when there is no intent, no extras, or no filter key.
        if(intent != null){
            if(intent.extras != null){
                if(!intent.extras.containsKey("com.lanlalor.mobile.framework:filter")){
                    finish()
                }
            } else {
                finish()
            }
        } else {
            finish()
        }

        // The cast filter drives the rest of the screen: its type picks the endpoint in onRefresh,
        // and bind() serializes the whole object.
        data = intent.extras.getSerializable("com.lanlalor.mobile.framework:filter") as OrdersFilterRequest
        // The adapter and layout manager are wired only when the layout has the list view, so
        // adapter stays null otherwise.
        if(items != null) {
            adapter = OrdersAdapter(this, dataSet)
            items?.setHasFixedSize(true)
            items?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            items?.adapter = adapter
            adapter?.setOnItemClickListener(this)
        }

        if(pullRefresh != null){
            pullRefresh?.setOnRefreshListener(this)
        }

        // Starts the first load right away, so the list fills without a pull gesture.
        onRefresh()
    }

    override fun onRefresh() {
        // Returns while a load is pending, so a second swipe or call starts no new task.
        if(isRefresh){
            return
        }

        setRefresh(true)
        showDialog()

        // Each filter type is loaded from its own endpoint
        if(data!!.type == 1){
            val task = GetFilterOrdersTask(this, this)
            task.setData(bind(), R.string.get_load_order_by_date_api)
            task.execute()
        } else if(data!!.type == 0){
            val task = GetFilterOrdersTask(this, this)
            task.setData(bind(), R.string.get_load_order_by_date_and_state_api)
            task.execute()
        } else if(data!!.type == 2){
            val task = GetFilterOrdersTask(this, this)
            task.setData(bind(), R.string.get_load_order_by_date_and_client_api)
            task.execute()
        } else if(data!!.type == 3){
            val task = GetFilterOrdersTask(this, this)
            task.setData(bind(), R.string.get_load_order_by_date_and_places_api)
            task.execute()
        } else if(data!!.type == 4){
            val task = GetFilterOrdersTask(this, this)
            task.setData(bind(), R.string.get_load_order_by_date_and_items_api)
            task.execute()
        } else if(data!!.type == 5){
            val task = GetFilterOrdersTask(this, this)
            task.setData(bind(), R.string.get_load_order_by_transport_api)
            task.execute()
        }
    }

    /**
     * Builds the single SOAP property named by the key_info string resource, holding the current
     * filter as a JSON string. Each branch in onRefresh gets a new instance.
     */
    private fun bind(): PropertyInfo {
        val info = PropertyInfo()
        info.name = getString(R.string.key_info)
        info.type = String::class.java
        info.setValue(Gson().toJson(data))
        return info
    }

    override fun onResume() {
        if (supportActionBar != null) {
            title = getString(R.string.load_orders)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }

        // Order updates are received only after resume. The action string matches the extra key
        // that the receiver reads.
        registerReceiver(broadcastReceiver, IntentFilter("com.lanlalor.mobile.framework:orders"))
        super.onResume()
    }

    override fun onDestroy() {
        if(data != null){
            unregisterReceiver(broadcastReceiver)
        }

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    private val broadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent?) {
            if(intent == null || intent.extras == null || !intent.extras.containsKey("com.lanlalor.mobile.framework:orders")){
                return
            }

            val order: Order = intent.extras.getSerializable("com.lanlalor.mobile.framework:orders") as Order
            val size: Int = dataSet.size
            // Scans the list comparing numberOrden without regard to case. Only the first match is
            // replaced and redrawn. An order not already in the list is ignored.
            for(i in 0..size - 1){
                if(dataSet[i].numberOrden.equals(order.numberOrden, true)){
                    dataSet[i] = order
                    adapter!!.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Keeps the guard flag and the swipe spinner in step. pullRefresh is dereferenced with !!, so
     * the layout must contain it.
     */
    private fun setRefresh(isRefresh: Boolean){
        this.isRefresh = isRefresh
        pullRefresh!!.isRefreshing = isRefresh
    }

    /**
     * Creates one ProgressDialog lazily and reuses it. It is not shown once the activity is
     * finishing, but the base showDialog still runs.
     */
    override fun showDialog() {
        if(!isFinishing){
            if (dialog == null) {
                dialog = ProgressDialog(this)
            }
            dialog!!.show()
        }

        super.showDialog()
    }

    /**
     * Dismisses only a dialog that exists and is showing, and skips this while finishing. The base
     * dismissDialog always runs.
     */
    override fun dismissDialog() {
        if(!isFinishing){
            if (dialog != null) {
                if(dialog!!.isShowing){
                    dialog!!.dismiss()
                }
            }
        }

        super.dismissDialog()
    }

    /**
     * The success path is ignored once the activity is finishing. A null result leaves the list,
     * title and empty view unchanged.
     */
    override fun runOnUIThread(result: List<Order>?) {
        if(isFinishing){
            return
        }

        dismissDialog()
        setRefresh(false)
        if(result != null){
            // The filter_quantity format gets the result count. For example, 3 orders pass 3 into
            // the title.
            title = getString(R.string.filter_quantity, result.size)
            // The cast requires the task's list to be mutable, because the receiver later replaces
            // entries in it by index.
            dataSet = result as MutableList<Order>
            adapter!!.changeDataSet(dataSet)

            showEmptyView(adapter == null || dataSet.size == 0)
        }
    }

    /**
     * The error path hides the empty view instead of showing it, and lets MessageUtil present the
     * exception.
     */
    override fun runOnUIThread(e: Exception?) {
        if(isFinishing){
            return
        }

        dismissDialog()
        setRefresh(false)
        showEmptyView(false)
        MessageUtil.with(this).showLoadError(e)
    }

    /**
     * Showing always fades the view in. Hiding fades it out only when it is visible, so repeated
     * hides do nothing.
     */
    private fun showEmptyView(show: Boolean) {
        if(isFinishing){
            return
        }

        if(emptyView != null) {
            val animation = AnimationUtils.loadAnimation(this, if(show) android.R.anim.fade_in else android.R.anim.fade_out)
            if(show) {
                emptyView?.animation = animation
                emptyView?.visibility = View.VISIBLE
            } else if(emptyView?.visibility == View.VISIBLE){
                emptyView?.animation = animation
                emptyView?.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the tapped order through OrdersActivity. The item is asserted non-null.
     */
    override fun onItemClick(item: Order?, holder: OrdersHolder?, position: Int) {
        OrdersActivity.open(this, item!!)
    }
}
