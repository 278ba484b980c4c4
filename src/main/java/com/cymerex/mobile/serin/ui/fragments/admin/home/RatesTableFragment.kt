/*
 * Shows a list of rates in a pull-to-refresh list and loads them in the background when the view
 * is created and again on each pull. onRefresh sets the busy flag, opens one progress dialog and
 * starts GetRatesTask with this fragment as its callback. The task ends in one of the two
 * runOnUIThread overloads, which close the dialog and clear the flag before they swap the
 * adapter's rows or report the error. The isRefresh flag stops a second load from starting while
 * one is in flight, and the dialog field allows only one progress dialog at a time.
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
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.adapters.RatesAdapter
import com.cymerex.mobile.serin.core.models.response.Rate
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetRatesTask
import com.cymerex.mobile.serin.core.utils.MessageUtil

class RatesTableFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener , BackgroundTaskCallBack<List<Rate>> {

    companion object {
        fun newInstance() = RatesTableFragment()
    }

    /**
     * Progress dialog for the running load; null means none is open, which is how showDialog
     * avoids opening a second one.
     */
    private var dialog: ProgressDialog? = null

    private var TAG = "RatesTableFragment"

    private var items: RecyclerView? = null
    private var adapter: RatesAdapter? = null
    private var emptyView: RelativeLayout? = null

    private var pullRefresh: SwipeRefreshLayout? = null
    /**
     * Set from the start of a load until either callback runs; while it is true, onRefresh returns
     * at once.
     */
    private var isRefresh = false

    /**
     * Starts empty so the adapter has a list before the first load returns.
     */
    private var dataSet: List<Rate> = mutableListOf()

    override fun getLayoutResource(): Int = R.layout.fragment_home_rates

    override fun onCreateView(savedInstanceState: Bundle?) {

        setHasOptionsMenu(true)

        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as RelativeLayout
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout

        if (items != null) {

            adapter = RatesAdapter(parent, dataSet)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false)
            items!!.adapter = adapter

        }

        if (pullRefresh != null) {

            pullRefresh!!.setOnRefreshListener(this)

        }

        // First load runs here, so the list fills without a pull; setRefresh uses pullRefresh with
        // !!, so the layout must contain that view.
        onRefresh()

    }

    override fun onRefresh() {

        // A pull during a load is dropped; the spinner stays on until that load's callback clears
        // it.
        if (isRefresh) return

        setRefresh(true)

        showDialog()

        // Control comes back in runOnUIThread; until then isRefresh stays true.
        GetRatesTask(parent, this).execute()

    }

    override fun onResume() {

        if (parent != null) {

            setTitle(getString(R.string.table_rates))

        }

        super.onResume()
    }

    private fun setRefresh(isRefresh: Boolean) {

        this.isRefresh = isRefresh

        // Keeps the swipe spinner in step with the flag, so the load started from onCreateView
        // also shows the spinner.
        pullRefresh!!.isRefreshing = isRefresh

        return
    }

    override fun showDialog() {

        if (isAdded && !isDetached) {

            // A second call while a dialog is held does nothing, so overlapping calls still open
            // only one dialog.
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
                // Cleared even when the dialog was not showing, so the next showDialog builds a
                // new one.
                dialog = null

            }

        }

        super.dismissDialog()
    }

    /**
     * Success path. The dialog and flag are cleared before the null check, so they clear even when
     * result is null. For example, three rates hide the empty view, and an empty list fades it in.
     */
    override fun runOnUIThread(result: List<Rate>?) {

        if (isAdded && !isDetached) {

            dismissDialog()

            setRefresh(false)

            if (result != null) {

                // Any list replaces the rows. The adapter holds its own reference to the list, so
                // reassigning the field alone would not reach it.
                dataSet = result
                adapter!!.changeDataSet(dataSet)
               // True when the answer has no rows. A null result leaves the empty view unchanged.
               showEmptyView(adapter == null || dataSet.isEmpty())
            }
        }

        return
    }

    /**
     * Error path. The dialog and flag are cleared as on success, so a later pull can start a new
     * load.
     */
    override fun runOnUIThread(e: Exception?) {

        if (isAdded && !isDetached) {

            dismissDialog()

            setRefresh(false)

            // A failed load shows the empty view, even if earlier rows are still listed, and says so.
            showEmptyView(true)
            MessageUtil.with(parent).showLoadError(e)

        }
    }

    /**
     * Showing always applies the fade-in again, even when the view is already visible; hiding an
     * already hidden view does nothing.
     */
    private fun showEmptyView(show: Boolean) {

        if (!isAdded && isDetached) return

        if (emptyView != null && parent != null) {

            // The fade is picked from show before the branch below, so each branch sets the
            // matching animation.
            val animation = AnimationUtils.loadAnimation(
                    parent,
                    if (show) {
                        android.R.anim.fade_in
                    } else {
                        android.R.anim.fade_out
                    })

            if (show) {

                emptyView!!.animation = animation
                emptyView!!.visibility = View.VISIBLE

            } else {

                // Only fade out when the empty view is currently shown
                if (emptyView!!.visibility == View.VISIBLE) {

                    emptyView!!.animation = animation
                    emptyView!!.visibility = View.GONE

                }
            }
        }

        return
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
