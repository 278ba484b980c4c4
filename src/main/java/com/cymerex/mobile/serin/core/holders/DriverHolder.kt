/*
 * Holds one driver card's eight text views, looked up once at construction so binding needn't
 * search the view tree again.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class DriverHolder(itemView: View?): Holder(itemView) {

    /**
     * A null itemView, or a layout lacking any of these ids, throws when the holder is
     * constructed.
     */
    var name: TextView = itemView!!.findViewById(R.id.name)
    var dni: TextView = itemView!!.findViewById(R.id.dni)
    var cuil: TextView = itemView!!.findViewById(R.id.cuil)
    var expPhysical: TextView = itemView!!.findViewById(R.id.expPhysical)
    var expLicense: TextView = itemView!!.findViewById(R.id.expLicense)
    var birthday: TextView = itemView!!.findViewById(R.id.birthday)
    var contact: TextView = itemView!!.findViewById(R.id.contact)
    var state: TextView = itemView!!.findViewById(R.id.state)
}
