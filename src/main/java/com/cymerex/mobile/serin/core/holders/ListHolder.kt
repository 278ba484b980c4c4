/*
 * Holds one list card's five text views, looked up once when built; a null itemView or a layout
 * missing any id throws at construction.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class ListHolder(itemView: View?): Holder(itemView) {

    var order: TextView = itemView!!.findViewById(R.id.order)
    var state: TextView = itemView!!.findViewById(R.id.state)
    var ower: TextView = itemView!!.findViewById(R.id.ower)
    var units: TextView = itemView!!.findViewById(R.id.units)
    var name: TextView = itemView!!.findViewById(R.id.name)
}
