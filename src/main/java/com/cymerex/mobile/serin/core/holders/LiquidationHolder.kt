/*
 * Holds the name and quantity text views of one card, looked up once at construction; a missing id
 * throws.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class LiquidationHolder(itemView: View?): Holder(itemView) {

    var name: TextView = itemView!!.findViewById(R.id.name)
    var quantity: TextView = itemView!!.findViewById(R.id.quantity)
}
