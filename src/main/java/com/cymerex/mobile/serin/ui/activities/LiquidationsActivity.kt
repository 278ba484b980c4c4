/*
 * Lists Transport entries for the filter passed in the launch intent and lets the user open the
 * orders of one of them. Every load goes through onRefresh, which sends the filter as JSON to
 * GetLiquidationTask. While the load runs, a flag, the pull-to-refresh spinner and a progress
 * dialog mark it as active. The task reports back through one of the two runOnUIThread overloads,
 * which clear all three. Tapping a row opens OrdersFilterActivity with a copy of the filter
 * narrowed to that transport.
 */
package com.cymerex.mobile.serin.ui.activities

import android.content.Intent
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
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.adapters.LiquidationAdapter
import com.cymerex.mobile.serin.core.holders.LiquidationHolder
import com.cymerex.mobile.serin.core.models.doRequest.OrdersFilterRequest
import com.cymerex.mobile.serin.core.models.response.Transport
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetLiquidationTask
import io.fabric.sdk.android.Fabric
import java.util.ArrayList
import org.ksoap2.serialization.PropertyInfo

class LiquidationsActivity : BaseActivity(),
        CollectionAdapter.OnItemClickListener<Transport, LiquidationHolder>,
        SwipeRefreshLayout.OnRefreshListener,
        BackgroundTaskCallBack<MutableList<Transport>?> {
    private var TAG = "LiquidationsActivity"
    /**
     * The list starts empty so the adapter built in onCreate has a list before the first load
     * returns.
     */
    private var dataSet: List<Transport> = ArrayList()
    private var adapter: LiquidationAdapter? = null
    private var items: RecyclerView? = null
    private var emptyView: RelativeLayout? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var dialog: ProgressDialog? = null
    private var data: OrdersFilterRequest? = null
    /**
     * This flag is true while a load is in flight. onRefresh ignores calls until a result or error
     * clears it, so a pull during loading starts no second task.
     */
    private var isRefresh = false

    companion object {

        fun open(parent: BaseActivity, filter: OrdersFilterRequest) {
            val intent = Intent(parent, LiquidationsActivity::class.java)
            // The filter travels as a Serializable extra under the key that onCreate reads back.
            intent.putExtra("com.lanlalor.mobile.framework:filter", filter)

            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())
        items = findViewById(R.id.items)
        emptyView = findViewById(R.id.emptyView)
        pullRefresh = findViewById(R.id.pullRefresh)

        if (intent != null && intent.extras != null && intent.extras!!.containsKey("com.lanlalor.mobile.framework:filter")) {

        } else {
            finish()
        }

        data = intent.extras!!.getSerializable("com.lanlalor.mobile.framework:filter") as OrdersFilterRequest

        items?.let {
            adapter = LiquidationAdapter(this, dataSet)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            items!!.adapter = adapter
            adapter!!.setOnItemClickListener(this)
        }

        pullRefresh?.let {
            pullRefresh!!.setOnRefreshListener(this)
        }


        // The first load starts as soon as the screen is created, without waiting for a pull.
        onRefresh()

    }

    override fun onResume() {
        if (supportActionBar != null) {
            // The title and up arrow are set on each resume, before the superclass runs.
            title = getString(R.string.for_liquidation)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Home closes the screen, and the item is still passed on to the superclass.
        if (item!!.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {
        if (isRefresh) {
            return
        }

        setRefresh(true)
        showDialog()
        // This activity is both the context and the callback, so the result arrives in
        // runOnUIThread.
        val task = GetLiquidationTask(this, this)
        task.setData(bind())
        task.execute()

    }

    /**
     * Builds the request property from the current filter serialized as JSON, so every refresh
     * sends the filter as it stands at that moment.
     */
    private fun bind(): PropertyInfo {
        val property = PropertyInfo()
        property.name = getString(R.string.key_info)
        property.type = String::class.java
        property.setValue(Gson().toJson(data))

        return property
    }

    /**
     * Keeps the guard flag and the spinner in step. Both result paths call this with false.
     */
    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        pullRefresh!!.isRefreshing = isRefresh
    }

    override fun showDialog() {
        if (!isFinishing) {
            // The dialog is created once and reused for later refreshes. Nothing is shown while
            // the activity is finishing.
            if (dialog == null) {
                dialog = ProgressDialog(this)
            }
            dialog!!.show()
        }

        super.showDialog()
    }

    override fun dismissDialog() {
        if (!isFinishing) {
            // Only a dialog that exists and is showing gets dismissed, so calling this with no
            // dialog open does nothing beyond the superclass call.
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }

        super.dismissDialog()
    }

    override fun runOnUIThread(result: MutableList<Transport>?) {
        // A finishing activity returns early and touches no views.
        if (isFinishing) {
            return
        }

        dismissDialog()
        setRefresh(false)

        // A null result leaves the current rows and the empty view unchanged. The spinner and
        // dialog were already cleared above.
        if (result != null) {
            // Every result replaces the rows, so a refresh that returns none clears the list and
            // shows the empty view.
            dataSet = result
            adapter!!.changeDataSet(dataSet)

            // For example, a result of zero transports shows the empty view, while three
            // transports hide it.
            showEmptyView(adapter == null || dataSet.size == 0)

        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (isFinishing) {
            return
        }

        dismissDialog()
        setRefresh(false)
        // On error the empty view is hidden, any rows already loaded stay visible, and a message
        // says the load failed.
        showEmptyView(false)
        MessageUtil.with(this).showLoadError(e)
    }

    private fun showEmptyView(show: Boolean) {
        if (isFinishing) {
            return
        }

        if (emptyView != null) {
            // Showing always fades the view in. Hiding animates only when the view is visible, so
            // an already hidden view plays no fade-out.
            val animation = AnimationUtils.loadAnimation(this, if (show) android.R.anim.fade_in else android.R.anim.fade_out)

            if (show) {
                emptyView!!.animation = animation
                emptyView!!.visibility = View.VISIBLE
            } else {
                if (emptyView!!.visibility == View.VISIBLE) {
                    emptyView!!.animation = animation
                    emptyView!!.visibility = View.GONE
                }
            }
        }
    }

    override fun onItemClick(item: Transport?, holder: LiquidationHolder?, position: Int) {
        // A copy of the filter carries the tapped idTransport, so this screen's own filter stays
        // as it was for later refreshes.
        val filter = Gson().fromJson(Gson().toJson(data), OrdersFilterRequest::class.java)
        filter.idTransport = item!!.idTransport
        OrdersFilterActivity.open(this, filter)
    }

    override fun getAppBarId(): Int = R.id.toolbar_main

    override fun getToolbarId(): Int = R.id.toolbar

    override fun getToolbarTitleId(): Int = R.id.title

    override fun getImageId(): Int = 0

    override fun getLayoutResourceId(): Int = R.layout.activity_liquidation

    override fun hasAccount(): Boolean = true
}
