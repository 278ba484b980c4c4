/*
 * Shows notifications loaded for the session's user id in a RecyclerView, with pull-to-refresh and
 * an empty-state view. Every load goes through onRefresh, which sets the isRefresh flag, opens a
 * progress dialog and starts GetNotificationsTask with the request built by bind. The callback
 * overloads clear the flag and the dialog. They then either hand the new list to the adapter and
 * toggle the empty view, or hide the empty view and report the error. onCreateView calls onRefresh
 * itself, so the first load needs no swipe.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.home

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
import com.cymerex.mobile.serin.core.workers.GetNotificationsTask
import com.cymerex.mobile.serin.core.utils.MessageUtil
import java.util.ArrayList
import org.ksoap2.serialization.PropertyInfo

class NotificationsFragments : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BackgroundTaskCallBack<List<Notification>> {


    private var items: RecyclerView? = null
    private var emptyView: RelativeLayout? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    /**
     * True from the start of a load until either callback runs; onRefresh ignores calls while it
     * is set.
     */
    private var isRefresh = false
    private var adapter: NotificationsAdapter? = null
    /**
     * Starts empty so that the adapter can be built before any load has finished.
     */
    private var dataSet: List<Notification> = ArrayList()
    private var dialog: ProgressDialog? = null

    companion object {
        fun newInstance(): NotificationsFragments = NotificationsFragments()
    }

    override fun onCreateView(savedInstanceState: Bundle?) {

        setHasOptionsMenu(true)

        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as RelativeLayout
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        if (items != null) {
            adapter = NotificationsAdapter(getParent(), dataSet)
            // Tells RecyclerView that changes to the items never resize the list view itself.
            items?.setHasFixedSize(true)
            items?.layoutManager = LinearLayoutManager(getParent(), LinearLayoutManager.VERTICAL, false)
            items?.adapter = adapter
        }
        if (pullRefresh != null)
            pullRefresh?.setOnRefreshListener(this)

        // Starts the first load through the same guarded path that a swipe uses.
        onRefresh()
    }

    override fun getLayoutResource(): Int = R.layout.fragment_home_notifications


    override fun onRefresh() {
        // loadInformation is called only from here, so a swipe during a running load is dropped
        // and no second task starts on this path.
        if (isRefresh) return
        setRefresh(true)
        showDialog()
        loadInformation()
    }

    override fun onResume() {
        if (getParent() != null)
            setTitle(getString(R.string.notifications))
        super.onResume()
    }

    private fun loadInformation() {
        GetNotificationsTask(getParent(), this).apply {
            this.setData(bind())
        }.execute()
    }

    /**
     * Same request as in ListFragment: the JSON form of a TransportRequest carrying the session's
     * user id, wrapped in a String PropertyInfo named by key_info.
     */
    private fun bind(): PropertyInfo {
        val request = TransportRequest()
        request.idTransport = getSecurityManager().session.idUser
        val info = PropertyInfo()
        info.name = getString(R.string.key_info)
        info.type = String::class.java
        info.value = Gson().toJson(request)
        return info
    }


    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        // Keeps the swipe spinner in step with the flag; pullRefresh must already be bound, so
        // this can only run after onCreateView has found it.
        pullRefresh!!.isRefreshing = isRefresh
    }


    override fun showDialog() {

        if (isAdded && !isDetached) {
            if (dialog == null) {
                dialog = ProgressDialog(getParent())
                dialog?.let { it.show() }
            }
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        if (isAdded && !isDetached) {
            if (dialog != null) {
                if (dialog?.isShowing!!) dialog?.dismiss()
                // Clearing the field lets the next showDialog build and show a fresh dialog for
                // the next load.
                dialog = null
            }
        }
        super.dismissDialog()
    }


    override fun runOnUIThread(result: List<Notification>?) {
        if (isAdded && !isDetached) {
            dismissDialog()
            setRefresh(false)
            // A null result leaves the current items and the empty view as they were.
            if (result != null) {
                // Any result replaces the previous items, so an empty one shows the empty view.
                dataSet = result
                adapter!!.changeDataSet(dataSet)
                showEmptyView(adapter == null || dataSet.isEmpty())
            }
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (isAdded && !isDetached) {
            dismissDialog()
            setRefresh(false)
            // On failure the empty view is hidden, not shown, and a message says so.
            showEmptyView(false)
            MessageUtil.with(parent).showLoadError(e)
        }
    }

    private fun showEmptyView(show: Boolean) {
        if (isAdded || !isDetached)
            if (emptyView != null && getParent() != null) {
                // Loads fade-in for showing and fade-out for hiding; the animation is attached
                // before the visibility changes so that it plays along with the change.
                val animation = AnimationUtils.loadAnimation(getParent(), if (show) android.R.anim.fade_in else android.R.anim.fade_out)
                if (show) {
                    emptyView?.animation = animation
                    emptyView?.visibility = View.VISIBLE
                } else {
                    // Hiding acts only on a visible view, so an already hidden empty view is not
                    // animated again, while showing always replays the fade-in.
                    if (emptyView?.visibility == View.VISIBLE) {
                        emptyView?.animation = animation
                        emptyView?.visibility = View.GONE
                    }
                }
            }
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
