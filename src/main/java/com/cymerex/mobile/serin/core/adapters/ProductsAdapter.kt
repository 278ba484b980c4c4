/*
 * Binds each Item to a product card, showing name, quantity and unit in separate views and also as
 * one combined info line.
 */
package com.cymerex.mobile.serin.core.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.ProductsHolder
import com.cymerex.mobile.serin.core.models.response.Item

class ProductsAdapter(context: Context?, dataSet: MutableList<Item>?) : CollectionAdapter<Item, ProductsHolder>(context, dataSet){

    override fun createHolder(cardView: View?, viewType: Int): ProductsHolder {
        return ProductsHolder(cardView)
    }

    @SuppressLint("SetTextI18n")
    override fun bindHolder(item: Item?, holder: ProductsHolder?, position: Int) {
        holder!!.name.text = item!!.item
        holder.quantity.text = item.quantity
        holder.unitMeasured.text = item.unitMeasured

        // Built with a string template, so quantity 5 with unit kg gives "5 kg", and a null part
        // shows up as the text "null".
        holder.info.text = "${item.quantity} ${item.unitMeasured}"
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_items_item
    }
}
