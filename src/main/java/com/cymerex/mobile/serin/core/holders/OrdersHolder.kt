/*
 * Caches the twelve text views of an order row so code that fills the row reads fields instead of
 * searching the view tree again. The row view goes to Holder unchanged, and the init block looks
 * up each view once, when the holder is built.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class OrdersHolder(itemView: View?) : Holder(itemView) {

    var name:TextView
    var driver:TextView
    var sheetRoute:TextView
    var order:TextView
    var departure:TextView
    var arrival:TextView
    var distance:TextView
    var product:TextView
    var kgs:TextView
    var rate:TextView
    var state:TextView
    var orderNumber:TextView

    init{
        // A null row view throws here. After the !! check the compiler treats itemView as
        // non-null, so the later lookups need no !!.
        this.name = itemView!!.findViewById(R.id.name)
        this.driver = itemView.findViewById(R.id.driver)
        this.sheetRoute = itemView.findViewById(R.id.sheetRoute)
        this.order = itemView.findViewById(R.id.order)
        this.departure = itemView.findViewById(R.id.departure)
        this.arrival = itemView.findViewById(R.id.arrival)
        this.distance = itemView.findViewById(R.id.distance)
        this.product = itemView.findViewById(R.id.product)
        this.kgs = itemView.findViewById(R.id.kgs)
        this.rate = itemView.findViewById(R.id.rate)
        this.state = itemView.findViewById(R.id.state)
        this.orderNumber = itemView.findViewById(R.id.orderNumber)
    }

}
