/*
 * Finds the eight text views of a unit row once, when the holder is built, and keeps them in
 * fields for the code that fills the row.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class UnitsHolder(itemView: View?) : Holder(itemView) {

    var unit: TextView
    var type: TextView
    var brand: TextView
    var domain: TextView
    var model: TextView
    var associated: TextView
    var state: TextView
    var drivers: TextView

    init {
        // A null row view throws here, before any field is set. The later lookups rely on the
        // smart cast from this !!.
        unit = itemView!!.findViewById(R.id.unit)
        type = itemView.findViewById(R.id.type)
        brand = itemView.findViewById(R.id.brand)
        domain = itemView.findViewById(R.id.domain)
        model = itemView.findViewById(R.id.model)
        associated = itemView.findViewById(R.id.associated)
        state = itemView.findViewById(R.id.state)
        drivers = itemView.findViewById(R.id.drivers)
    }
}
