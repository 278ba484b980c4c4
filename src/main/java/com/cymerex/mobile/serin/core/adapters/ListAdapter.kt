/*
 * Binds each Filters result to a list card, copying order, state, domain and name into text views
 * and turning the ower flag into the visibility of an indicator view.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.ListHolder
import com.cymerex.mobile.serin.core.models.response.Filters

class ListAdapter(context: Context?, dataSet: List<Filters>?) : CollectionAdapter<Filters, ListHolder>(context, dataSet) {

    override fun createHolder(cardView: View?, viewType: Int): ListHolder {
        return ListHolder(cardView)
    }

    override fun bindHolder(item: Filters?, holder: ListHolder?, position: Int) {
        holder!!.order.text = item!!.order
        holder.state.text = item.state
        holder.units.text = item.domain
        holder.name.text = item.name
        // Only true shows the indicator. False and null both give INVISIBLE, which keeps the
        // view's layout space, and each path sets a visibility so no earlier state carries over.
        if(item.ower != null){
            if(item.ower!!){
                holder.ower.visibility = View.VISIBLE
            }else{
                holder.ower.visibility = View.INVISIBLE
            }
        }else{
            holder.ower.visibility = View.INVISIBLE
        }
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_list_items
    }
}
