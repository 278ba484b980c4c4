/*
 * Binds each Transport to a transport card showing only its name, while LiquidationAdapter binds
 * the same model and also shows quantity.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.TransportHolder
import com.cymerex.mobile.serin.core.models.response.Transport

class TransportsAdapter(context: Context?, dataSet: List<Transport>?) : CollectionAdapter<Transport, TransportHolder>(context, dataSet) {

    override fun createHolder(cardView: View?, viewType: Int): TransportHolder {
        return TransportHolder(cardView)
    }

    /**
     * The name is copied without formatting, and a null item or holder throws through the forced
     * unwraps.
     */
    override fun bindHolder(item: Transport?, holder: TransportHolder?, position: Int) {
        holder!!.name.text = item!!.name
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_transport_item
    }

}
