/*
 * Holds the single name text view of a row, found once when the holder is built.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class TransportHolder(itemView: View?) : Holder(itemView) {

    var name:TextView

    init{
        this.name =  itemView!!.findViewById(R.id.name)
    }
}
