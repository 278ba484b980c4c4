/*
 * Lets the user pick a start and end date, optionally tick a box and choose an order state, then
 * opens the orders filter screen with those choices. When the view is created, a progress dialog
 * shows while GetStatesByOrderTask loads the states. Its result or error comes back through the
 * two runOnUIThread callbacks, which fill the spinner or report the error, and close the dialog
 * either way. Each picked date is kept twice on its TextView: formatted text for display and a
 * Calendar in the view's tag. Search runs validate before bind, and bind depends on that order
 * because it casts both tags without null checks.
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
import com.cymerex.mobile.serin.core.models.response.State
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.CircleCheckBox
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetStatesByOrderTask
import com.cymerex.mobile.serin.ui.activities.OrdersFilterActivity
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import org.joda.time.DateTime
import java.util.ArrayList
import java.util.Calendar

class FilterDateFragment : BaseFragment(), BackgroundTaskCallBack<List<State>>, View.OnClickListener, CircleCheckBox.OnCheckedChangeListener {

    override fun getLayoutResource() = R.layout.fragment_home_report_filter_date

    /**
     * Used both as the log tag in bind and as the fragment tag under which both date pickers are
     * shown.
     */
    private val TAG = "FilterDateFragment"

    private var from: TextView? = null
    private var to: TextView? = null
    private var filterDate: CircleCheckBox? = null
    private var state: AppCompatSpinner? = null
    private var dialog: ProgressDialog? = null
    /**
     * Starts empty and stays so until states load. bind reads the spinner's position as an index
     * into this list, so the two must stay in step, and while it is empty no state is sent.
     */
    private var dataSet: List<State> = ArrayList()

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        showDialog()
        from = findViewById(R.id.from) as TextView
        to = findViewById(R.id.to) as TextView
        state = findViewById(R.id.state) as AppCompatSpinner
        filterDate = findViewById(R.id.filterDate) as CircleCheckBox
        findViewById(R.id.search).setOnClickListener(this)
        // The task answers through one of the runOnUIThread overloads, and both close the dialog
        // shown above.
        GetStatesByOrderTask(parent, this).execute()
        to?.setOnClickListener(this)
        from?.setOnClickListener(this)
        filterDate?.setOnCheckedChangeListener(this)
    }

    override fun runOnUIThread(result: List<State>?) {
        // Callbacks may arrive after the fragment has left its activity, so nothing is touched
        // then. A null result closes the dialog but leaves the spinner without an adapter and
        // dataSet empty.
        if (isAdded && !isDetached) {
            dismissDialog()
            result?.let {
                dataSet = it
                state!!.adapter = ArrayAdapter(
                    parent,
                    R.layout.layout_spinner, dataSet
                )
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
        // Each picker opens at today's date, not at the date already chosen.
        val calendar = Calendar.getInstance()
        when (view!!.id) {
            R.id.search -> {
                if (validate())
                    OrdersFilterActivity.open(parent, bind())
            }
            R.id.to -> {
                val dpd = DatePickerDialog.newInstance(
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(
                            dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int
                        ) {
                            // The picked Calendar keeps the current time of day, since only year,
                            // month and day are set.
                            val calendarSelected = Calendar.getInstance()
                            calendarSelected.set(year, monthOfYear, dayOfMonth)
                            // With no start chosen yet, the end is accepted unchecked; validate
                            // catches a start picked later that falls after it.
                            if (from!!.tag != null) {
                                val calendarFromSelected = from!!.tag as Calendar
                                // The end date may not lie before the start date
                                if (!DateTime(calendarSelected.time).isAfter(DateTime(calendarFromSelected.time)) && !DateTime(calendarSelected.time).isEqual(DateTime(calendarFromSelected.time))) {
                                    MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from_to, R.color.bg_red_ff0000)
                                    return
                                }
                                // Picker months count from zero, hence the +1: a picker month of 2
                                // is written as 3 before being reformatted for display.
                                to!!.text = DateUtil.formatUI(year.toString() + "/" + (monthOfYear + 1) + "/" + dayOfMonth, "yyyy/MM/dd", "dd MMM yyyy")
                                to!!.tag = calendarSelected
                            } else {
                                to!!.text = DateUtil.formatUI(year.toString() + "/" + (monthOfYear + 1) + "/" + dayOfMonth, "yyyy/MM/dd", "dd MMM yyyy")
                                to!!.tag = calendarSelected
                            }
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
                dpd.show(
                    fragmentManager,
                    TAG
                )
            }
            R.id.from -> {
                val dpd = DatePickerDialog.newInstance(
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(
                            dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int
                        ) {
                            val calendarSelected = Calendar.getInstance()
                            calendarSelected.set(year, monthOfYear, dayOfMonth)
                            // The start is not checked against an end already chosen; validate
                            // does that on search.
                            from!!.text = DateUtil.formatUI(year.toString() + "/" + (monthOfYear + 1) + "/" + dayOfMonth, "yyyy/MM/dd", "dd MMM yyyy")
                            from!!.tag = calendarSelected
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
                dpd.show(
                    fragmentManager,
                    TAG
                )
            }
        }
    }


    private fun bind(): OrdersFilterRequest {
        // Both casts throw if a date was never picked. validate ensures both texts have left the
        // placeholder, and the pickers only ever set text and tag together.
        val toCalendar = to!!.tag as Calendar
        val fromCalendar = from!!.tag as Calendar
        val ordersFilterRequest = OrdersFilterRequest()


        val sTo = DateTime(toCalendar)
        val sFrom = DateTime(fromCalendar)

        // Joda months count from one, so no +1 is needed here. Output is month/day/year without
        // zero padding: month 3, day 5 gives "3/5/" followed by the year.
        ordersFilterRequest.dateTo = sTo.monthOfYear.toString() + "/" + sTo.dayOfMonth.toString() + "/" + sTo.year.toString()
        ordersFilterRequest.dateFrom = sFrom.monthOfYear.toString() + "/" + sFrom.dayOfMonth.toString() + "/" + sFrom.year.toString()

        // A ticked box sends type 1, otherwise 0.
        ordersFilterRequest.type = if (filterDate!!.isChecked) {
            1
        } else {
            0
        }
        if (dataSet.isNotEmpty())
            // The spinner's position is read even when the checkbox has disabled it.
            ordersFilterRequest.state = dataSet[state!!.selectedItemPosition].idState

        CommonLogger.log(TAG, Gson().toJson(ordersFilterRequest), LogType.WARNING)

        return ordersFilterRequest
    }

    private fun validate(): Boolean {
        return when {
            // Unchanged placeholder text means no date was picked. The end date is checked first,
            // so with neither set only the end error shows.
            to!!.text.toString() == getString(R.string.date_selected) -> {
                MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_to, R.color.bg_red_ff0000)
                false
            }
            from!!.text.toString() == getString(R.string.date_selected) -> {
                MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from, R.color.bg_red_ff0000)
                false
            }
            else -> {
                val time = (to!!.tag as Calendar).time
                val sTo = DateTime(time)
                val fromCalendar = (from!!.tag as Calendar).time
                val sFrom = DateTime(fromCalendar)
                // Like the picker check, only an end on a day before the start fails; the time of
                // day at which each was picked does not count.
                if (sTo.toLocalDate().isBefore(sFrom.toLocalDate())) {
                    MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from_to, R.color.bg_red_ff0000)
                    return false
                }
                true
            }
        }
    }

    override fun showDialog() {
        // Each call builds a new dialog, and the field then refers only to the newest one.
        if (isAdded && !isDetached) {
            dialog = ProgressDialog(parent)
            dialog!!.show()
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        // Skipped once the fragment has gone; onDestroyView covers that case.
        if (isAdded && !isDetached && dialog != null) dialog!!.dismiss()
        super.dismissDialog()
    }

    override fun onCheckedChanged(view: CircleCheckBox, isChecked: Boolean) {
        // Ticking the box disables the state spinner, and unticking enables it again.
        state!!.isEnabled = !isChecked
    }


    companion object {

        fun newInstance() = FilterDateFragment()
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
