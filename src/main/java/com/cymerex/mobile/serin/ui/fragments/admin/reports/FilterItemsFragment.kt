/*
 * Lets the user pick a date range and one item, then opens OrdersFilterActivity with a request
 * built from them. On view creation it shows a progress dialog and starts GetItemsTask, whose
 * UI-thread callbacks close the dialog and either fill the item spinner or show a load error. Each
 * date picker writes a formatted date into its TextView's text and the chosen Calendar into its
 * tag. validate reads the text to see whether a date was picked, and bind reads the tags. The
 * search button runs validate before bind, so bind can cast both tags to Calendar.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.reports

import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.view.View
import android.widget.ArrayAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.OrdersFilterRequest
import com.cymerex.mobile.serin.core.models.response.Item
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetItemsTask
import com.cymerex.mobile.serin.ui.activities.OrdersFilterActivity
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import java.util.Calendar
import org.joda.time.DateTime

class FilterItemsFragment : BaseFragment(), BackgroundTaskCallBack<List<Item>?>,
        View.OnClickListener {

    private val TAG = FilterItemsFragment::class.java.simpleName

    private var dialog: ProgressDialog? = null

    /**
     * Replaced by the loaded list. It stays empty if the load failed or returned null, and then
     * bind sends no item.
     */
    private var dataSet: List<Item> = mutableListOf()

    /**
     * The tag holds the picked Calendar once a start date is chosen; the text holds the formatted
     * date or the placeholder string.
     */
    private var from: TextView? = null

    private var to: TextView? = null

    private var items: AppCompatSpinner? = null

    override fun getLayoutResource(): Int  = R.layout.fragment_home_report_filter_items

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // The dialog is shown before the task starts so the load's callbacks have it to dismiss.
        showDialog()
        from = findViewById(R.id.from) as TextView
        to = findViewById(R.id.to) as TextView
        items = findViewById(R.id.items) as AppCompatSpinner
        findViewById(R.id.search).setOnClickListener(this)
        // Runs in the background and reports back through one of the two runOnUIThread overloads
        // below.
        GetItemsTask(parent, this).execute()

        if(to != null)
            to!!.setOnClickListener(this)

        if(from != null)
            from!!.setOnClickListener(this)
    }

    override fun runOnUIThread(result: List<Item>?) {
        // The task can finish after the fragment has left its activity; the guard keeps it from
        // touching views or parent then.
        if (isAdded && !isDetached) {
            dismissDialog()
            if (result != null) {
                dataSet = result
                // The spinner lists items in dataSet's order, so its selected position indexes
                // dataSet directly in bind.
                items!!.adapter = ArrayAdapter(parent, R.layout.layout_spinner, dataSet)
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

        val calendar = Calendar.getInstance()

        when(view!!.id) {

            R.id.from -> {
                val datePickerDialog = DatePickerDialog.newInstance(
                        object : DatePickerDialog.OnDateSetListener{
                            override fun onDateSet(dialog: DatePickerDialog?, year: Int, month: Int, day: Int) {

                                val calendarSelected = Calendar.getInstance()
                                // set changes only the date fields, so the Calendar keeps the time
                                // of day at which it was created.
                                calendarSelected.set(year, month, day)
                                // Calendar months start at 0, so month + 1 is needed for the
                                // pattern: picking 5 March 2024 arrives as month 2, builds
                                // "2024/3/5", and is shown as "05 Mar 2024".
                                from!!.text = DateUtil.formatUI("${year}/${month + 1}/${day}", "yyyy/MM/dd", "dd MMM yyyy")
                                from!!.tag = calendarSelected
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH))

                datePickerDialog.show(fragmentManager, TAG)
            }

            R.id.to -> {
                val datePickerDialog = DatePickerDialog.newInstance(
                        object : DatePickerDialog.OnDateSetListener{
                            override fun onDateSet(dialog: DatePickerDialog?, year: Int, month: Int, day: Int) {

                                val calendarSelected = Calendar.getInstance()
                                calendarSelected.set(year, month, day)

                                // With a start date set, the end is accepted only at or after it;
                                // this check compares full instants, time of day included.
                                if (from!!.tag != null) {

                                    val calendarFrom = from!!.tag as Calendar

                                    if (DateTime(calendarSelected.time).isAfter(DateTime(calendarFrom.time)) || DateTime(calendarSelected.time).isEqual(DateTime(calendarFrom.time))) {
                                        to!!.text = DateUtil.formatUI("${year}/${month + 1}/${day}", "yyyy/MM/dd", "dd MMM yyyy")
                                        to!!.tag = calendarSelected
                                    }

                                    else {
                                        MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from_to, R.color.bg_red_ff0000)
                                        // Returning leaves the end field's text and tag as they
                                        // were.
                                        return
                                    }
                                }

                                else {
                                    // Without a start date any end date is taken; validate repeats
                                    // the order check once both dates exist.
                                    to!!.text = DateUtil.formatUI("${year}/${month + 1}/${day}", "yyyy/MM/dd", "dd MMM yyyy")
                                    to!!.tag = calendarSelected
                                }


                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH))

                datePickerDialog.show(fragmentManager, TAG)
            }

            R.id.search -> {

                if (validate()) {
                    OrdersFilterActivity.open(parent, bind())
                }
            }
        }
    }

    private fun validate(): Boolean {

        // Text still equal to the placeholder means the picker never replaced it, so no date was
        // chosen.
        if (to!!.text.toString() == getString(R.string.date_selected)) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_to, R.color.bg_red_ff0000)
            return false
        }

        if (from!!.text.toString() == getString(R.string.date_selected)) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from, R.color.bg_red_ff0000)
            return false
        }

        // Like the picker, only an end on a day before the start fails; the time of day at which
        // each was picked does not count.
        if (DateTime((to!!.tag as Calendar).time).toLocalDate().isBefore(DateTime((from!!.tag as Calendar).time).toLocalDate())) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from_to, R.color.bg_red_ff0000)
            return false
        }

        return true
    }

    private fun bind(): OrdersFilterRequest {

        val orders = OrdersFilterRequest()

        // Joda DateTime months are 1-based, so no + 1 is needed here.
        val dateTo = DateTime(to!!.tag as Calendar)
        val dateFrom = DateTime(from!!.tag as Calendar)

        // Fields are month first and not zero-padded, so 5 March 2024 becomes "3/5/2024".
        orders.dateTo = "${dateTo.monthOfYear}/${dateTo.dayOfMonth}/${dateTo.year}"
        orders.dateFrom = "${dateFrom.monthOfYear}/${dateFrom.dayOfMonth}/${dateFrom.year}"
        orders.type = 4

        if (dataSet.size > 0)
            // Uses the spinner's current selection, and is skipped when the list is empty because
            // there is nothing to index.
            orders.item = dataSet[items!!.selectedItemPosition].item

        return orders
    }

    override fun showDialog() {
        if (isAdded && !isDetached) {
            dialog = ProgressDialog(parent)
            dialog!!.show()
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        if (isAdded && !isDetached) {
            // dialog stays null if showDialog ran while the fragment was not added.
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
        super.dismissDialog()
    }

    companion object {
        fun newInstance(): FilterItemsFragment { return FilterItemsFragment() }
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
