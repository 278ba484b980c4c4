/*
 * Lets the user pick a date range plus an origin and a destination place, then opens the orders
 * filter screen with a request built from those choices. Creating the view shows one progress
 * dialog and starts two background loads, one for destinations and one for origins; each fills its
 * spinner on success or shows a load error, and whichever returns first dismisses the shared
 * dialog. Each picked date is kept as a Calendar in its text view's tag, which the later date
 * check, validate and bind read back. Search calls bind only after validate passes.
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
import com.cymerex.mobile.serin.core.models.response.Place
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetDestinationsTask
import com.cymerex.mobile.serin.core.workers.GetOriginsTask
import com.cymerex.mobile.serin.ui.activities.OrdersFilterActivity
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import org.joda.time.DateTime
import java.util.ArrayList
import java.util.Calendar

class FilterPlacesFragment : BaseFragment(), View.OnClickListener {

    /**
     * Used as the log tag and as the fragment tag for both date picker dialogs.
     */
    private val TAG: String = "FilterPlacesFragment"
    private var from: TextView? = null
    private var to: TextView? = null
    private var departure: AppCompatSpinner? = null
    private var arrival: AppCompatSpinner? = null
    /**
     * Backs the departure spinner, so the spinner's selected position indexes straight into it; it
     * stays empty until the origins load succeeds.
     */
    private var dataSetOrigins: List<Place> = ArrayList()
    private var dataSetDestinations: List<Place> = ArrayList()
    /**
     * The one dialog shared by both loads, created in showDialog.
     */
    private var dialog: ProgressDialog? = null

    companion object {
        fun newInstance(): FilterPlacesFragment {
            return FilterPlacesFragment()
        }
    }


    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        showDialog()

        from = findViewById(R.id.from) as TextView
        to = findViewById(R.id.to) as TextView
        departure = findViewById(R.id.departure) as AppCompatSpinner
        arrival = findViewById(R.id.arrival) as AppCompatSpinner
        findViewById(R.id.search).setOnClickListener(this)

        // Callbacks can arrive after the fragment has left its activity, so each one does UI work
        // only while the fragment is still added and not detached.
        GetDestinationsTask(parent, object : BackgroundTaskCallBack<List<Place>> {
            override fun runOnUIThread(result: List<Place>?) {
                if (isAdded && !isDetached) {
                    dismissDialog()

                    // A null result keeps the earlier list and leaves the spinner without a new
                    // adapter.
                    if (result != null) {
                        dataSetDestinations = result
                        arrival!!.adapter = ArrayAdapter(parent, R.layout.layout_spinner, dataSetDestinations)
                    }
                }
            }

            override fun runOnUIThread(e: Exception?) {
                if (isAdded && !isDetached) {
                    dismissDialog()
                    MessageUtil.with(parent).showLoadError(e)
                }
            }
        }).execute()

        GetOriginsTask(parent, object : BackgroundTaskCallBack<List<Place>> {
            override fun runOnUIThread(result: List<Place>?) {
                if (isAdded && !isDetached) {
                    dismissDialog()

                    if (result != null) {
                        dataSetOrigins = result
                        departure!!.adapter = ArrayAdapter(parent, R.layout.layout_spinner, dataSetOrigins)
                    }
                }
            }

            override fun runOnUIThread(e: Exception?) {
                if (isAdded && !isDetached) {
                    dismissDialog()
                    MessageUtil.with(parent).showLoadError(e)
                }
            }
        }).execute()

        to?.setOnClickListener(this)
        from?.setOnClickListener(this)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_report_filter_places
    }

    override fun onClick(view: View?) {
        val calendar = Calendar.getInstance()

        // Both pickers open on today's date.
        when (view!!.id) {
            R.id.from -> {
                val datePickerDialog = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        val result = Calendar.getInstance()
                        // Only the date fields are set, so the Calendar keeps the time of day at
                        // which it was picked.
                        result.set(year, monthOfYear, dayOfMonth)
                        // The picker's month is zero-based like Calendar's, so 1 is added before
                        // parsing with the yyyy/MM/dd pattern; picker month 0 becomes "1", shown
                        // as the first month.
                        from!!.text = DateUtil.formatUI(year.toString() + "/" + (monthOfYear + 1).toString() + "/" + dayOfMonth.toString(), "yyyy/MM/dd", "dd MMM yyyy")
                        from!!.tag = result
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                datePickerDialog.show(fragmentManager, TAG)
            }
            R.id.to -> {
                val datePickerDialog = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        val result = Calendar.getInstance()
                        result.set(year, monthOfYear, dayOfMonth)

                        // With no "from" chosen yet, any "to" is accepted here and the order is
                        // checked later in validate.
                        if (from!!.tag != null) {
                            val calendarFrom = from!!.tag as Calendar
                            // A "to" on or after "from" is accepted; an earlier one shows the
                            // error and returns, leaving the previous "to" text and tag unchanged.
                            if (!(DateTime(result.time).isAfter(DateTime(calendarFrom.time)) || DateTime(result.time).isEqual(DateTime(calendarFrom.time)))) {
                                MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from_to, R.color.bg_red_ff0000)
                                return
                            } else {
                                to!!.text = DateUtil.formatUI(year.toString() + "/" + (monthOfYear + 1).toString() + "/" + dayOfMonth.toString(), "yyyy/MM/dd", "dd MMM yyyy")
                                to!!.tag = result
                            }
                        } else {
                            to!!.text = DateUtil.formatUI(year.toString() + "/" + (monthOfYear + 1).toString() + "/" + dayOfMonth.toString(), "yyyy/MM/dd", "dd MMM yyyy")
                            to!!.tag = result
                        }

                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                datePickerDialog.show(fragmentManager, TAG)
            }
            R.id.search -> {
                if (validate()) {
                    OrdersFilterActivity.open(parent, bind())
                }
            }
        }
    }

    /**
     * Expects both tags to hold a Calendar, which casting fails on otherwise.
     */
    private fun bind(): OrdersFilterRequest {
        val request = OrdersFilterRequest()
        val calendarTo = to!!.tag as Calendar
        val calendarFrom = from!!.tag as Calendar
        val dateTimeTo = DateTime(calendarTo)
        val dateTimeFrom = DateTime(calendarFrom)

        // Joda's monthOfYear is one-based and nothing is zero-padded, so the third month's seventh
        // day becomes "3/7/" followed by the year.
        request.dateTo = dateTimeTo.monthOfYear.toString() + "/" + dateTimeTo.dayOfMonth + "/" + dateTimeTo.year
        request.dateFrom = dateTimeFrom.monthOfYear.toString() + "/" + dateTimeFrom.dayOfMonth + "/" + dateTimeFrom.year

        request.type = 3
        // Origin and destination are set only when their list has loaded; otherwise the request
        // keeps whatever OrdersFilterRequest starts with.
        if (dataSetOrigins.size > 0)
            request.origin = dataSetOrigins[departure!!.selectedItemPosition].place
        if (dataSetDestinations.size > 0)
            request.destination = dataSetDestinations[arrival!!.selectedItemPosition].place

        // Writes the request as JSON to the log at warning level.
        CommonLogger.log(TAG, Gson().toJson(request), LogType.WARNING)

        return request
    }

    /**
     * Checks run in order: "to" chosen, then "from" chosen, then their order; the first failure
     * shows its message and stops.
     */
    private fun validate(): Boolean {
        // An unchosen date still shows the date_selected placeholder text, which is what marks it
        // as missing here.
        if (to!!.text.toString() == getString(R.string.date_selected)) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_to, R.color.bg_red_ff0000)
            return false
        }

        if (from!!.text.toString() == getString(R.string.date_selected)) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from, R.color.bg_red_ff0000)
            return false
        }

        // Like the picker's check, only a "to" on a day before "from" fails; the time of day at
        // which each was picked does not count.
        if (DateTime((to!!.tag as Calendar).time).toLocalDate().isBefore(DateTime((from!!.tag as Calendar).time).toLocalDate())) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from_to, R.color.bg_red_ff0000)
            return false
        }

        return true
    }

    override fun showDialog() {
        // The dialog is only created while attached, but the base class is told in either case.
        if (isAdded && !isDetached) {
            dialog = ProgressDialog(parent)
            dialog!!.show()
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        // Guards against dismissing before showDialog has created the dialog.
        if (isAdded && !isDetached && dialog != null)
            dialog!!.dismiss()
        super.dismissDialog()
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
