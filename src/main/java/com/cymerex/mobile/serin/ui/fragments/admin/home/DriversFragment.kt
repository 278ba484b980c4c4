/*
 * Loads drivers and lists them, with pull-to-refresh and a progress dialog while a load runs.
 * onCreateView wires the list and refresh layout and starts the first load through onRefresh.
 * loadInformation picks the request form from the session role and runs a GetDriversTask. The task
 * answers through one of two runOnUIThread methods, which end the busy state and either show the
 * new list or report the error. Rows are display only, since no click listener is set on the
 * adapter.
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
import com.cymerex.mobile.serin.core.adapters.DriversAdapter
import com.cymerex.mobile.serin.core.models.doRequest.TransportRequest
import com.cymerex.mobile.serin.core.models.response.Driver
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetDriversTask
import com.cymerex.mobile.serin.core.utils.MessageUtil
import org.ksoap2.serialization.PropertyInfo

class DriversFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BackgroundTaskCallBack<List<Driver>> {
    private var items: RecyclerView? = null
    private var emptyView: RelativeLayout? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var dataSet : List<Driver> = arrayListOf()
    private var adapter : DriversAdapter? = null
    /**
     * True from the start of a load until its result or error arrives; onRefresh returns early
     * while it is set, so overlapping pulls start no extra task.
     */
    private var isRefresh = false
    /**
     * Set only while this fragment's progress dialog exists, so showDialog creates one only when
     * none is open.
     */
    private var dialog: ProgressDialog?  = null

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_unit
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        //Toolbar
        setHasOptionsMenu(true)

        items         = findViewById(R.id.items) as RecyclerView
        emptyView     = findViewById(R.id.emptyView) as RelativeLayout
        pullRefresh   = findViewById(R.id.pullRefresh) as SwipeRefreshLayout

        if (items != null){
            // The adapter starts with the empty dataSet and is filled only when runOnUIThread
            // receives a list.
            adapter = DriversAdapter(parent, dataSet)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false)
            items!!.adapter = adapter
        }

        if(pullRefresh != null)
            pullRefresh!!.setOnRefreshListener(this)
        // The first load starts as soon as the view is built, without waiting for a pull.
        onRefresh()
    }

    override fun onRefresh() {
        if (isRefresh) {
            return
        }
        setRefresh(true)
        showDialog()
        loadInformation()
    }

    override fun onResume() {
        if(parent != null)
            setTitle(getString(R.string.drivers))
        super.onResume()
    }

    /**
     * When the session role equals 3 the task gets no request body and the drivers_admin_api
     * endpoint; for any other role it gets the bound request and no endpoint is set here.
     */
    private fun loadInformation() {
        if(securityManager.session.role == 3){
            val task = GetDriversTask(parent!!,this)
            task.setData(null)
            task.setEndpoint(R.string.drivers_admin_api)
            task.execute()
        }else {
            val task = GetDriversTask(parent!!, this)
            task.setData(bind())
            task.execute()
        }
    }

    /**
     * Builds a SOAP property named by the key_info string whose value is the TransportRequest as
     * Gson JSON, with idTransport set to the session user's id.
     */
    private fun bind() : PropertyInfo{
        val request = TransportRequest()
        request.idTransport = securityManager.session.idUser
        val info = PropertyInfo()
        info.name = getString(R.string.key_info)
        info.type = String::class.java
        info.value = Gson().toJson(request)
        return info
    }

    /**
     * Keeps the busy flag and the pull-to-refresh spinner in step, so both start and stop
     * together.
     */
    private fun setRefresh(isRefresh: Boolean){
        this.isRefresh = isRefresh
        pullRefresh!!.isRefreshing = isRefresh
    }

    override fun showDialog() {
        if (isAdded && !isDetached && dialog == null) {
            dialog = ProgressDialog(parent)
            dialog!!.show()
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        if (isAdded && !isDetached && dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            // Clearing the field lets the next showDialog create a fresh dialog.
            dialog = null
        }
        super.dismissDialog()
    }

    /**
     * Success callback from the task; a result arriving after the fragment has left its activity
     * is ignored, so no view is touched.
     */
    override fun runOnUIThread(result: List<Driver>?) {
        if(!isAdded || isDetached)
            return
        dismissDialog()
        setRefresh(false)

        // A null result changes nothing on screen. Any list replaces the previous drivers, so an
        // empty one shows the empty view.
        if (result != null) {
            dataSet = result
            adapter!!.changeDataSet(dataSet)
            showEmptyView(adapter == null || dataSet.isEmpty())
        }
    }

    /**
     * Error callback; it ends the busy state as the success path does, so a later pull can retry.
     */
    override fun runOnUIThread(e: Exception?) {
        if(!isAdded || isDetached)
            return
        dismissDialog()
        setRefresh(false)
        // On error the empty view is hidden rather than shown, and a message says so.
        showEmptyView(show = false)
        MessageUtil.with(parent).showLoadError(e)
    }

    /**
     * Fades the empty view in when show is true; when false it fades out only a view that is
     * currently visible, so an already hidden view plays no animation.
     */
    private fun showEmptyView(show: Boolean){
        if(!isAdded && isDetached)
            return
        if(emptyView != null && parent != null) {
            val animation =
                AnimationUtils.loadAnimation(parent, if (show) android.R.anim.fade_in else android.R.anim.fade_out)
            if (show){
                emptyView!!.animation = animation
                emptyView!!.visibility = View.VISIBLE
            }
            else if (emptyView!!.visibility == View.VISIBLE) {
                emptyView!!.animation = animation
                emptyView!!.visibility = View.GONE
            }
        }
    }

    companion object {
        fun newInstance() : DriversFragment {
            return DriversFragment()
        }
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
