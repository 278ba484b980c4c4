/*
 * Lets the user pick an end date, then opens LiquidationsActivity with a request that runs from a
 * fixed start date up to that end. Only the end field gets a click listener here. Its picker
 * stores the formatted date as text and the Calendar as tag, and checks it against from's tag when
 * one is set. The search button runs validate, which only checks that an end date was picked,
 * before bind builds the request and logs it as JSON.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.reports

import android.os.Bundle
import android.view.View
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.OrdersFilterRequest
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.ui.activities.LiquidationsActivity
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import java.util.Calendar
import org.joda.time.DateTime

class FilterPendingOfLiquidationFragment : BaseFragment(),
        View.OnClickListener {

    private val TAG = FilterPendingOfLiquidationFragment::class.java.simpleName

    private var to: TextView? = null
    /**
     * Internal rather than private. Nothing in this class sets its tag, so the end picker's order
     * check runs only if a Calendar is put there from outside.
     */
    internal var from: TextView? = null

    override fun getLayoutResource(): Int  = R.layout.fragment_home_report_filter_liquidation

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        from = findViewById(R.id.from) as TextView
        to = findViewById(R.id.to) as TextView
        findViewById(R.id.search).setOnClickListener(this)

        // from gets no listener, so only the end date can be chosen here.
        if(to != null)
            to!!.setOnClickListener(this)

    }

    override fun onClick(view: View?) {

        val calendar = Calendar.getInstance()

        when(view!!.id) {
            R.id.to -> {
                val datePickerDialog = DatePickerDialog.newInstance(
                        object : DatePickerDialog.OnDateSetListener{
                            override fun onDateSet(dialog: DatePickerDialog?, year: Int, month: Int, day: Int) {

                                val calendarSelected = Calendar.getInstance()
                                // set changes only the date fields and keeps the current time of
                                // day; the check below compares full instants.
                                calendarSelected.set(year, month, day)

                                if (from!!.tag != null) {

                                    val calendarFrom = from!!.tag as Calendar

                                    if (DateTime(calendarSelected.time).isAfter(DateTime(calendarFrom.time)) || DateTime(calendarSelected.time).isEqual(DateTime(calendarFrom.time))) {
                                        // The picker's month is 0-based, hence month + 1 before
                                        // formatting.
                                        to!!.text = DateUtil.formatUI("${year}/${month + 1}/${day}", "yyyy/MM/dd", "dd MMM yyyy")
                                        to!!.tag = calendarSelected
                                    }

                                    else {
                                        MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_from_to, R.color.bg_red_ff0000)
                                        return
                                    }
                                }

                                else {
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
                    LiquidationsActivity.open(parent, bind())
                }
            }
        }
    }

    private fun validate(): Boolean {

        // Placeholder text still showing means the end picker was never used; once it has been
        // used, to's tag holds the Calendar that bind casts.
        if (to!!.text.toString() == getString(R.string.date_selected)) {
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_date_selected_to, R.color.bg_red_ff0000)
            return false
        }

        return true
    }

    private fun bind(): OrdersFilterRequest {

        val orders = OrdersFilterRequest()

        // Joda months are 1-based. The string is month/day/year without padding, e.g. "3/5/2024".
        val dateTo = DateTime(to!!.tag as Calendar)
        orders.dateTo = "${dateTo.monthOfYear}/${dateTo.dayOfMonth}/${dateTo.year}"

        // The start date is a fixed literal in the same month/day/year form, not read from the
        // from field.
        orders.dateFrom = "1/1/2013"

        orders.type = 5
        // Logs the whole request as JSON at WARNING level on each search.
        CommonLogger.log(TAG, Gson().toJson(orders), LogType.WARNING)

        return orders
    }

    companion object {
        fun newInstance(): FilterPendingOfLiquidationFragment { return FilterPendingOfLiquidationFragment() }
    }
}
