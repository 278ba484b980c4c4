/*
 * Binds each Rate to a card with its load and discharge points and its minimum and maximum rate as
 * given, plus the rate date reformatted.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.RatesHolder
import com.cymerex.mobile.serin.core.models.response.Rate
import com.cymerex.mobile.serin.core.utils.DateUtil

class RatesAdapter(context: Context?, dataSet: List<Rate>?) : CollectionAdapter<Rate, RatesHolder>(context, dataSet){

    override fun createHolder(cardView: View?, viewType: Int): RatesHolder {
        return RatesHolder(cardView)
    }

    override fun bindHolder(item: Rate?, holder: RatesHolder?, position: Int) {
        holder!!.departure.text = item!!.pointLoad
        holder.arrival.text = item.pointDischarge
        holder.rateMin.text = item.rateMinimum
        holder.rateMax.text = item.rateMaximum
        // This date arrives as yyyy-MM-dd with no time part, so it is passed whole rather than
        // split, and a null dateRate throws.
        holder.date.text = DateUtil.formatUI(item.dateRate!!,"yyyy-MM-dd","dd MMM yyyy")
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_rates_item
    }

}
