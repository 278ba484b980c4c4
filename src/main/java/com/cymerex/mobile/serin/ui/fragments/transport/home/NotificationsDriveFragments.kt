/*
 * Shows the logged-in driver's notifications in a RecyclerView, fetched by a background task and
 * reloaded by pull-to-refresh. onCreateView wires up the list and the swipe listener, then calls
 * onRefresh once. onRefresh sets the isRefresh flag, shows the progress dialog and starts the task
 * with a JSON request holding the session user id. The task answers through one of the two
 * runOnUIThread callbacks. Both close the dialog and clear the flag; then one swaps in the new
 * list and the other keeps the old list and reports the error.
 */
package com.cymerex.mobile.serin.ui.fragments.transport.home

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.fragments.BaseFragment
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.adapters.NotificationsAdapter
import com.cymerex.mobile.serin.core.models.doRequest.TransportRequest
import com.cymerex.mobile.serin.core.models.response.Notification
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetNotificationsDriveTask
import com.cymerex.mobile.serin.core.utils.MessageUtil
import org.ksoap2.serialization.PropertyInfo

class NotificationsDriveFragments : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BackgroundTaskCallBack<List<Notification>> {

    private var pullRefresh: SwipeRefreshLayout? = null
    private var items: RecyclerView? = null
    private var adapter: NotificationsAdapter? = null
    /**
     * Starts empty so the adapter can be built before any data arrives; each successful load
     * replaces it with a new list rather than changing it.
     */
    private var dataSet: List<Notification> = ArrayList()
    /**
     * True from the start of a load until either callback runs. While it is true, onRefresh
     * returns at once, so a swipe during a load starts no second task.
     */
    private var isRefresh: Boolean = false

    private var emptyView: RelativeLayout? = null

    /**
     * Null means no dialog is open, which lets showDialog avoid stacking a second dialog over the
     * first.
     */
    private var dialog: ProgressDialog? = null

    override fun onCreateView(savedInstanceState: Bundle?) {

        setHasOptionsMenu(true)

        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as RelativeLayout
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout

        if (items != null) {

            // The adapter first gets the same empty list; runOnUIThread later passes it each new
            // list through changeDataSet.
            adapter = NotificationsAdapter(parent, dataSet)

            items!!.setHasFixedSize(true)

            val mLayoutManager = LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false)
            items!!.layoutManager = mLayoutManager
            items!!.adapter = adapter
        }

        if (pullRefresh != null) {
            pullRefresh!!.setOnRefreshListener(this)
        }

        // The first load goes through the same path as a swipe, so the spinner and the dialog also
        // show for it.
        onRefresh()
    }

    override fun onRefresh() {
        if (isRefresh) {
            return
        }

        // The flag is set before the task starts, so a swipe that arrives meanwhile is stopped by
        // the check above.
        setRefresh(true)

        showDialog()
        loadInformation()
    }

    override fun onResume() {

        if (parent != null) {
            setTitle(getString(R.string.notifications))
        }

        super.onResume()
    }

    private fun loadInformation() {
        val task = GetNotificationsDriveTask(parent, this)
        task.setData(bind())
        task.execute()
    }

    private fun bind(): PropertyInfo {
        val request = TransportRequest()
        // The request carries only the driver id from the current session, serialized with Gson
        // into one string property named by the key_info resource.
        request.idDriver = securityManager.session.idUser

        val pi = PropertyInfo()
        pi.name = getString(R.string.key_info)
        pi.type = String::class.java
        pi.setValue(Gson().toJson(request))

        return pi
    }

    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        // Also drives the swipe spinner, so pullRefresh must be non-null whenever this runs.
        pullRefresh!!.setRefreshing(isRefresh)
    }

    override fun showDialog() {
        if (isAdded && !isDetached) {

            if (dialog == null) {
                dialog = ProgressDialog(parent)
                dialog!!.show()
            }
        }

        super.showDialog()
    }

    override fun dismissDialog() {
        // Only a dialog opened by showDialog is closed; clearing the reference lets the next
        // showDialog open a fresh one.
        if (isAdded && !isDetached && dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
        }

        super.dismissDialog()
    }

    override fun runOnUIThread(result: List<Notification>?) {
        // A reply that arrives after the fragment has left its activity touches no views.
        if (isAdded && !isDetached) {

            dismissDialog()
            setRefresh(false)

            if (result != null) {
                // Any result replaces the shown list, so an empty reply shows the empty view.
                dataSet = result
                adapter!!.changeDataSet(dataSet)

                // Example: a reply with zero notifications has size 0, so the empty view fades in;
                // a reply with three fades it out if it was visible.
                showEmptyView(adapter == null || dataSet.size == 0)
            }
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (isAdded && !isDetached) {
            dismissDialog()
            setRefresh(false)
            // On failure the empty view is hidden, the last loaded list stays as it was, and a
            // message says so.
            showEmptyView(false)
            MessageUtil.with(parent).showLoadError(e)
        }
    }

    private fun showEmptyView(show: Boolean) {
        if (!isAdded && isDetached) {
            return
        }

        if (emptyView != null) {
            if (parent != null) {

                // The animation is picked before the branch. On hide it is applied only when the
                // view was visible, so hiding an already hidden view plays no fade.
                val animation = AnimationUtils.loadAnimation(parent, if (show) android.R.anim.fade_in else android.R.anim.fade_out)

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
    }

    override fun getLayoutResource() = R.layout.fragment_home_notifications

    companion object {
        fun newInstance(): NotificationsDriveFragments {
            return NotificationsDriveFragments()
        }
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
