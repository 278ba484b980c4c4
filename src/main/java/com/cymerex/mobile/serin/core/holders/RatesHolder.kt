/*
 * Keeps the five text views of a rate row, found once in the init block from the row view that is
 * also handed to Holder.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class RatesHolder(itemView: View?) : Holder(itemView) {

    var date:TextView
    var departure:TextView
    var arrival:TextView
    var rateMax:TextView
    var rateMin:TextView

    init{
        // Throws if the row view is null, before any field is set.
        this.date = itemView!!.findViewById(R.id.date)
        this.departure = itemView.findViewById(R.id.departure)
        this.arrival = itemView.findViewById(R.id.arrival)
        this.rateMax = itemView.findViewById(R.id.rateMax)
        this.rateMin = itemView.findViewById(R.id.rateMin)
    }

}
