/*
 * Fetches a list of orders over SOAP for a BackgroundTask callback. The data and endpoint fields
 * are read only when doInBackground builds the request, so setData and setEndpoint must be called
 * before that to take effect.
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

class GetOrdersTask(context: Context, callBack: BackgroundTaskCallBack<List<Order>>) : BackgroundTask<List<Order>>(context, callBack) {
    /**
     * String resource ID of the method name, resolved with getString only when the request is
     * built.
     */
    private var endpoint = R.string.orders_api
    private var data: PropertyInfo? = null

    override fun doInBackground(): List<Order>? {
        // The SOAP action is the namespace and method name joined directly, and only the data list
        // of the Orders wrapper is returned.
        return SoapManager.get(context.getString(R.string.namespace), context.getString(R.string.service_base_url),context.getString(endpoint), context.getString(R.string.namespace) + context.getString(endpoint), data, Orders::class.java).data
    }

    fun setData(data: PropertyInfo?) {
        this.data = data
    }

    fun setEndpoint(endpoint: Int) {
        this.endpoint = endpoint
    }
}
