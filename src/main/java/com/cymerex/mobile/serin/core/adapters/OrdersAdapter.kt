/*
 * Binds each Order to an order card. Plain fields go into their views unchanged, while driver, the
 * two order numbers, the route sheet and the rate are passed as format arguments to string
 * resources, so their labels come from the resources.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.OrdersHolder
import com.cymerex.mobile.serin.core.models.response.Order

class OrdersAdapter(context: Context?, dataSet: MutableList<Order>?) : CollectionAdapter<Order, OrdersHolder>(context, dataSet){

    override fun createHolder(cardView: View?, viewType: Int): OrdersHolder {
       return OrdersHolder(cardView)
    }

    override fun bindHolder(item: Order?, holder: OrdersHolder?, position: Int) {
        holder!!.name.text = item!!.client
        // numberOrden and numberOrder are separate fields of Order, and each is shown through its
        // own resource.
        holder.driver.text = context.getString(R.string.driver_, item.driver)
        holder.order.text = context.getString(R.string.nu_order, item.numberOrden)
        holder.orderNumber.text = context.getString(R.string.order_number_, item.numberOrder)
        holder.sheetRoute.text = context.getString(R.string.nu_router, item.sheetRoute)
        holder.departure.text = item.origin
        holder.arrival.text = item.destination
        holder.distance.text = item.distance
        holder.product.text = item.product
        holder.kgs.text = item.kgs
        holder.rate.text = context.getString(R.string.price, item.rate)
        holder.state.text = item.state
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_order_item
    }

}
