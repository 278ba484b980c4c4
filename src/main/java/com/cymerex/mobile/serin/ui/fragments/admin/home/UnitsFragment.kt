/*
 * Shows a pull-to-refresh list of units loaded in the background for the session user, opens a
 * unit's screen on tap and, for role 3, offers a maps action in the menu. onCreateView wires the
 * list, adapter and refresh listener and then calls onRefresh, which sets the isRefresh guard,
 * shows the spinner and a progress dialog, and starts a GetUnitsTask whose request depends on the
 * session role. The task answers through one of the two runOnUIThread callbacks, which close the
 * dialog, clear the guard, and then either replace the adapter's data or report a load error.
 * isRefresh and dialog are shared across these steps, and a new load can start only after a
 * callback has reset the flag.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.home

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.fragments.BaseFragment
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.adapters.UnitsAdapter
import com.cymerex.mobile.serin.core.holders.UnitsHolder
import com.cymerex.mobile.serin.core.models.doRequest.TransportRequest
import com.cymerex.mobile.serin.core.models.response.Unit
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetUnitsTask
import com.cymerex.mobile.serin.ui.activities.MapsUnitsActivity
import com.cymerex.mobile.serin.ui.activities.UnitsActivity
import com.cymerex.mobile.serin.core.utils.MessageUtil

import java.util.ArrayList

import org.ksoap2.serialization.PropertyInfo

class UnitsFragment: BaseFragment(),
        SwipeRefreshLayout.OnRefreshListener,
        BackgroundTaskCallBack<List<Unit>>,
        CollectionAdapter.OnItemClickListener<Unit,UnitsHolder>{

    companion object {
        fun newInstance(): UnitsFragment {
            return UnitsFragment()
        }
    }

    private var items: RecyclerView? = null;
    private var emptyView: RelativeLayout? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    /**
     * Guards against overlapping loads: onRefresh sets it to true, and only setRefresh, called
     * from the callbacks, sets it back to false.
     */
    private var isRefresh:Boolean = false

    /**
     * Starts as an empty list so the adapter built before the first load has data to show; each
     * non-null result replaces it as a whole.
     */
    private var dataSet: List<Unit> = ArrayList()
    private var adapter: UnitsAdapter? = null
    /**
     * Non-null only while this fragment owns a progress dialog; it is created in showDialog and
     * cleared in dismissDialog.
     */
    private var dialog:ProgressDialog? = null

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as RelativeLayout
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout

        if (items!=null){
            adapter = UnitsAdapter(parent, dataSet)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false)
            items!!.adapter = adapter
            adapter!!.setOnItemClickListener(this)
        }

        if (pullRefresh!=null){
            pullRefresh!!.setOnRefreshListener(this)
        }

        // Each view creation starts a load at once, through the same path as a swipe, so the
        // spinner and dialog appear for the first fetch too.
        onRefresh()
    }

    override fun onRefresh() {
        // A swipe made while a load is running returns here, so at most one task is started until
        // a callback clears the flag.
        if (isRefresh)return
        isRefresh = true
        pullRefresh!!.isRefreshing = isRefresh
        showDialog()
        loadInformation()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Role 3: the maps action is only offered to this role
        if (securityManager.session.role == 3){
            // Earlier items are cleared so that, for this role, the menu holds only what menu_maps
            // defines.
            menu!!.clear()

            inflater!!.inflate(R.menu.menu_maps, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when(item!!.itemId){
            R.id.actionMaps ->  {
                MapsUnitsActivity.open(parent)

            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // The title is set only while the fragment has a parent.
        parent ?. let { setTitle(getString(R.string.units)) }
        super.onResume()
    }

    private fun loadInformation() {
        // Role 1 sends a request body carrying the user id to the task's default endpoint, and
        // role 3 sends no data to units_admin_api; any other role starts no task.
        if(securityManager.session.role == 1){
            val task = GetUnitsTask(parent, this)
            task.setData(bind())
            task.execute()
        }else if(securityManager.session.role == 3){
            val task = GetUnitsTask(parent, this)
            task.setData(null)
            task.setEndpoint(R.string.units_admin_api)
            task.execute()
        }
    }

    /**
     * Builds the single SOAP property for the request: its name comes from key_info, and its value
     * is the TransportRequest serialized by Gson into a JSON string.
     */
    private fun bind(): PropertyInfo{
        val request = TransportRequest()
        request.idTransport = securityManager.session.idUser
        val info = PropertyInfo()
        info.name = getString(R.string.key_info)
        info.type = String::class.java
        info.setValue(Gson().toJson(request))
        return info
    }

    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        pullRefresh!!.isRefreshing = isRefresh
    }

    override fun showDialog(){
        if(isAdded && !isDetached){
            // The null check stops a second call from stacking a new dialog on top of one already
            // shown.
            if(dialog == null){
                dialog = ProgressDialog(parent)
                dialog!!.show()
            }
        }
        super.showDialog()
    }

    override fun dismissDialog(){
        if(isAdded && !isDetached){
            if(dialog != null){
                if(dialog!!.isShowing){
                    dialog!!.dismiss()
                }
                // The reference is cleared even when the dialog was no longer showing, so the next
                // showDialog builds a fresh dialog.
                dialog = null
            }
        }
        super.dismissDialog()
    }

    override fun runOnUIThread(result: List<Unit>?) {
        if(isAdded && !isDetached){
            dismissDialog()
            setRefresh(false)
            // Any result replaces the list, so an empty one shows the empty view.
            if(result != null){
                dataSet = result
                adapter!!.changeDataSet(dataSet)
                showEmptyView(adapter == null || dataSet.size == 0)
            }
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if(isAdded && !isDetached){
            dismissDialog()
            setRefresh(false)
            // On failure the empty view is hidden, not shown, so an error is not presented as an
            // empty list; a message says so.
            showEmptyView(false)
            MessageUtil.with(parent).showLoadError(e)
        }
    }

    /**
     * Fades the empty view in or out, and a hide animates only when the view is visible, so hiding
     * an already hidden view changes nothing.
     */
    private fun showEmptyView(show: Boolean){
        if(!isAdded && isDetached){
            return
        }
        if (emptyView != null && parent != null){
            val animation = AnimationUtils
                    .loadAnimation(parent, if(show) android.R.anim.fade_in else android.R.anim.fade_out)
            if (show){
                emptyView!!.animation = animation
                emptyView!!.visibility = RelativeLayout.VISIBLE
            }else{
                if(emptyView!!.visibility == RelativeLayout.VISIBLE){
                    emptyView!!.animation = animation
                    emptyView!!.visibility = RelativeLayout.GONE
                }
            }
        }
    }

    override fun onItemClick(item: Unit?, holder: UnitsHolder?, position: Int) {
        // The listener requires a non-null item, which it passes on to UnitsActivity.
        UnitsActivity.open(parent, item!!)
    }

    /**
     * The lookups in onCreateView expect this layout to contain views with the ids items,
     * emptyView and pullRefresh.
     */
    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_unit
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
