/*
 * Lets an admin pick a client and a from/to date range, then opens the orders filter screen with a
 * request built from those choices. On view creation a progress dialog is shown and GetClientsTask
 * loads the clients. The task reports back through one of the two runOnUIThread overloads, which
 * dismiss the dialog and either fill the spinner or show a load error. Each picked date is kept
 * twice on its TextView: as display text and as the Calendar in its tag. Search runs validate
 * before bind, so bind can assume both tags hold a Calendar.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.reports

import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.view.View
import android.widget.ArrayAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.OrdersFilterRequest
import com.cymerex.mobile.serin.core.models.response.Client
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetClientsTask
import com.cymerex.mobile.serin.ui.activities.OrdersFilterActivity
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import org.joda.time.DateTime
import java.util.Calendar

class FilterClientsFragment : BaseFragment(), BackgroundTaskCallBack<List<Client>>, View.OnClickListener {
    private var clients: AppCompatSpinner? = null
    /**
     * Used both as the log tag and as the fragment tag for the date pickers.
     */
    private val TAG = "FilterClientsFragment"
    private var from: TextView? = null
    private var to: TextView? = null
    /**
     * Empty until a load succeeds. Its order matches the spinner's positions, which bind uses as
     * indexes.
     */
    private var dataSet: List<Client> = ArrayList()
    private var dialog: ProgressDialog? = null

    companion object {
        fun newInstance(): FilterClientsFragment {
            return FilterClientsFragment()
        }
    }


    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_report_filter_clients
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // Shown before the clients load starts, so the runOnUIThread callbacks have a dialog to
        // dismiss.
        showDialog()
        from = findViewById(R.id.from) as TextView
        to = findViewById(R.id.to) as TextView
        clients = findViewById(R.id.clients) as AppCompatSpinner

        findViewById(R.id.search).setOnClickListener(this)
        // Runs in the background and calls back into one of this fragment's runOnUIThread
        // overloads.
        GetClientsTask(parent, this).execute()

        if (to != null) {
            to!!.setOnClickListener(this)
        }
        if (from != null) {
            from!!.setOnClickListener(this)
        }
    }

    override fun runOnUIThread(result: List<Client>?) {
        // If the fragment has left its activity by the time the load finishes, nothing is touched
        // here. The dialog is then left for onDestroyView.
        if (isAdded && !isDetached) {
            dismissDialog()
            // A null result keeps dataSet empty, so bind later sends no client.
            if (result != null) {
                dataSet = result
                clients!!.adapter = ArrayAdapter(parent, R.layout.layout_spinner, dataSet)
            }
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (isAdded && !isDetached) {
            dismissDialog()
            MessageUtil.with(parent).showLoadError(e)
        }
    }

    override fun onClick(view: View?) {
        // Both pickers open on today's date.
        val calendar = Calendar.getInstance()
        when (view!!.id) {
            R.id.to -> {
                val dialog = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(dialog: DatePickerDialog?, year: Int, month: Int, day: Int) {
                        val calendarSelected = Calendar.getInstance()
                        // Only the date fields are set, so the Calendar keeps the current time of
                        // day taken by getInstance.
                        calendarSelected.set(year, month, day)

                        // With no from date picked yet, any to date is accepted; the order is
                        // checked again in validate.
                        if (this@FilterClientsFragment.from!!.tag != null) {
                            val toDate = DateTime(calendarSelected.time)
                            val fromDate = DateTime((this@FilterClientsFragment.from!!.tag as Calendar).time)

                            // Compares full instants, including the time of day each Calendar was
                            // created with.
                            if (toDate.isAfter(fromDate) || toDate.isEqual(fromDate)) {
                                // The picker's month is zero-based like Calendar's, so a picked
                                // month of 0 is written as 1 before being parsed with yyyy/MM/dd.
                                val date = "$year/${month + 1}/$day"
                                this@FilterClientsFragment.to!!.text = DateUtil.formatUI(date, "yyyy/MM/dd", "dd MMM yyyy")
                                this@FilterClientsFragment.to!!.tag = calendarSelected
                            } else {
                                MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from_to, R.color.bg_red_ff0000)
                            }
                        } else {
                            val date = "$year/${month + 1}/$day"
                            this@FilterClientsFragment.to!!.text = DateUtil.formatUI(date, "yyyy/MM/dd", "dd MMM yyyy")
                            this@FilterClientsFragment.to!!.tag = calendarSelected
                        }


                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                dialog.show(this.fragmentManager, TAG)
            }
            R.id.from -> {
                // No check against the to date happens here; a from date later than the to date is
                // caught only by validate.
                val dialog = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(dialog: DatePickerDialog?, year: Int, month: Int, day: Int) {
                        val calendarSelected = Calendar.getInstance()
                        calendarSelected.set(year, month, day)
                        this@FilterClientsFragment.from!!.text = DateUtil.formatUI("$year/${month + 1}/$day", "yyyy/MM/dd", "dd MMM yyyy")
                        this@FilterClientsFragment.from!!.tag = calendarSelected
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                dialog.show(this.fragmentManager, TAG)
            }
            R.id.search -> {
                if (validate()) {
                    // Reached only when validate passes, so both date tags are set when bind reads
                    // them.
                    OrdersFilterActivity.open(parent, bind())
                }
            }
        }
    }


    private fun bind(): OrdersFilterRequest {
        val ordersFilterRequest = OrdersFilterRequest()
        // Both casts depend on validate having confirmed that a date was picked, since picking one
        // is what sets the tag.
        val to = DateTime((this.to!!.tag as Calendar))
        val from = DateTime(this.from!!.tag as Calendar)
        // Joda's getters give unpadded numbers in month/day/year order, so month 3, day 7 becomes
        // "3/7/" followed by the year.
        ordersFilterRequest.dateTo = "${to.monthOfYear}/${to.dayOfMonth}/${to.year}"
        ordersFilterRequest.dateFrom = "${from.monthOfYear}/${from.dayOfMonth}/${from.year}"
        ordersFilterRequest.type = 2

        // Guards the index when the clients failed to load or came back empty; the request then
        // carries no client.
        if (dataSet.isNotEmpty()) {
            ordersFilterRequest.client = dataSet[clients!!.selectedItemPosition].client
        }
        // The whole request is logged as JSON at warning level on every search.
        CommonLogger.log(TAG, Gson().toJson(ordersFilterRequest), LogType.WARNING)
        return ordersFilterRequest
    }

    private fun validate(): Boolean {
        // A label still equal to the date_selected string means no date was picked and its tag is
        // unset, so the casts below would fail.
        if (to!!.text.toString() == getString(R.string.date_selected)) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_to, R.color.bg_red_ff0000)
            return false
        }

        if (from!!.text.toString() == getString(R.string.date_selected)) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from, R.color.bg_red_ff0000)
            return false
        }

        val toDate = DateTime((to!!.tag as Calendar).time)
        val fromDate = DateTime((from!!.tag as Calendar).time)

        // Like the to picker, only a to date on a day before the from date fails; the time of day
        // at which each was picked does not count.
        if (toDate.toLocalDate().isBefore(fromDate.toLocalDate())) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from_to, R.color.bg_red_ff0000)
            return false
        }

        return true
    }

    override fun showDialog() {
        if (isAdded && !isDetached) {
            // Each call creates a new dialog and replaces the reference to any earlier one.
            dialog = ProgressDialog(parent)
            dialog!!.show()
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        // The null check covers a showDialog call that ran while the fragment was not added and so
        // created no dialog.
        if (isAdded && !isDetached && dialog != null) {
            dialog!!.dismiss()
        }
        super.dismissDialog()
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
