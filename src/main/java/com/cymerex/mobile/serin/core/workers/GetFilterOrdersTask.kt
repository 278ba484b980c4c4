/*
 * Fetches orders through a filter endpoint that defaults to the load-orders-by-date API, and
 * returns the list inside the parsed Orders reply. setData sets the request property and the
 * endpoint resource id together, and doInBackground reads both when it executes.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Order
import com.cymerex.mobile.serin.core.models.response.Orders
import org.ksoap2.serialization.PropertyInfo

class GetFilterOrdersTask : BackgroundTask<List<Order>> {

    constructor(context: Context, callBack: BackgroundTaskCallBack<List<Order>>) : super(context, callBack)

    private var data: PropertyInfo? = null
    /**
     * Used only when setData is never called. In that case data also stays null.
     */
    private var endpoint = R.string.get_load_order_by_date_api

    override fun doInBackground(): List<Order>? {
        return SoapManager.get(
            context.getString(R.string.namespace),
            context.getString(R.string.service_base_url),
            context.getString(endpoint),
            context.getString(R.string.namespace) + context.getString(endpoint),
            data,
            Orders::class.java
        ).data
    }

    /**
     * The request property is non-null here, and each call replaces both the payload and the
     * endpoint at once.
     */
    fun setData(data: PropertyInfo, endpoint : Int){
        this.data = data
        this.endpoint = endpoint
    }
}
