/*
 * Holds the description text view of a row, looked up once from the row view passed to Holder.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class UnitMapsHolder(itemView: View?) : Holder(itemView) {

    var description:TextView

    init{
        this.description =  itemView!!.findViewById(R.id.description)
    }
}
