/*
 * Looks up the four text views of a product row once, when the holder is built, and keeps them in
 * fields. The row view is passed on to Holder.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class ProductsHolder(itemView: View?) : Holder(itemView) {

    var name:TextView
    var quantity:TextView
    var unitMeasured:TextView
    var info:TextView

    init{
        this.name = itemView!!.findViewById(R.id.name)
        this.quantity = itemView.findViewById(R.id.quantity)
        this.unitMeasured = itemView.findViewById(R.id.unitMeasured)
        this.info = itemView.findViewById(R.id.info)
    }

}
