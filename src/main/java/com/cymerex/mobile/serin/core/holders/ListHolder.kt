package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

/**
 * All five views are looked up at construction. A layout lacking any of these ids fails here
 * rather than at bind time.
 */
class ListHolder(itemView: View?): Holder(itemView) {

    var order: TextView = itemView!!.findViewById(R.id.order) as TextView
    var state: TextView = itemView!!.findViewById(R.id.state) as TextView
    var ower: TextView = itemView!!.findViewById(R.id.ower) as TextView
    var units: TextView = itemView!!.findViewById(R.id.units) as TextView
    var name: TextView = itemView!!.findViewById(R.id.name) as TextView
}
