/*
 * Fetches Orders from the SOAP service on the load-orders-driver route. The caller stores the
 * request PropertyInfo with setData before the task runs; doInBackground calls SoapManager, parses
 * the reply as Orders, and returns its data.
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

class GetOrdersByDriverTask(context: Context, callBack: BackgroundTaskCallBack<List<Order>>) :
    BackgroundTask<List<Order>>(context, callBack) {

    private var data: PropertyInfo? = null

    /**
     * Call this before the task runs; without it, null is sent as the parameter.
     */
    fun setData(data: PropertyInfo) {
        this.data = data
    }

    override fun doInBackground(): List<Order>? {
        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.load_orders_driver_api)
        val action = context.getString(R.string.namespace) + context.getString(R.string.load_orders_driver_api)
        // Orders is passed as the response class, and its data is returned unchanged.
        val response = SoapManager.get(namespace, address, api, action, data, Orders::class.java)
        return response.data
    }
}
