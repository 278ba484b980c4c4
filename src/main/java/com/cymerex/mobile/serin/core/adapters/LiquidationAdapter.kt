/*
 * Binds each Transport to a liquidation card, showing its name and quantity as given, with no
 * formatting.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.LiquidationHolder
import com.cymerex.mobile.serin.core.models.response.Transport

class LiquidationAdapter(context: Context?, dataSet: List<Transport>?) : CollectionAdapter<Transport, LiquidationHolder>(context, dataSet) {


    override fun createHolder(cardView: View?, viewType: Int): LiquidationHolder {
        return LiquidationHolder(cardView)
    }

    /**
     * Both parameters are forced non-null, so a null item or holder throws instead of leaving the
     * card blank.
     */
    override fun bindHolder(item: Transport?, holder: LiquidationHolder?, position: Int) {
        holder!!.name.text = item!!.name
        holder.quantity.text = item.quantity
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_liquidation_items
    }

}
