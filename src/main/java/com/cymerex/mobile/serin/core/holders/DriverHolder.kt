package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

/**
 * itemView must be non-null. Its layout must contain every id below as a framework TextView, or
 * construction throws before any binding happens.
 */
class DriverHolder(itemView: View?): Holder(itemView) {

    var name: TextView = itemView!!.findViewById(R.id.name) as TextView
    var dni: TextView = itemView!!.findViewById(R.id.dni) as TextView
    var cuil: TextView = itemView!!.findViewById(R.id.cuil) as TextView
    var expPhysical: TextView = itemView!!.findViewById(R.id.expPhysical) as TextView
    var expLicense: TextView = itemView!!.findViewById(R.id.expLicense) as TextView
    var birthday: TextView = itemView!!.findViewById(R.id.birthday) as TextView
    var contact: TextView = itemView!!.findViewById(R.id.contact) as TextView
    var state: TextView = itemView!!.findViewById(R.id.state) as TextView
}
