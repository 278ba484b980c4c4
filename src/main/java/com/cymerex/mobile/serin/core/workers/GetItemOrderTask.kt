/*
 * Fetches the Items of an order from the SOAP service. The caller stores the request PropertyInfo
 * with setData before the task runs; doInBackground then calls SoapManager on the items-order
 * route with Items as the response class and returns its data.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Item
import com.cymerex.mobile.serin.core.models.response.Items
import org.ksoap2.serialization.PropertyInfo

class GetItemOrderTask(context: Context, callBack: BackgroundTaskCallBack<List<Item>?>) :
    BackgroundTask<List<Item>?>(context, callBack) {

    private var data: PropertyInfo? = null

    fun setData(data: PropertyInfo) {
        this.data = data
    }

    override fun doInBackground(): List<Item>? {
        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.items_order_api)
        // No separator is inserted between namespace and route, so any divider the action needs
        // has to be in the resource strings themselves.
        val action = context.getString(R.string.namespace) + context.getString(R.string.items_order_api)
        val response = SoapManager.get(namespace, address, api, action, data, Items::class.java)
        return response.data
    }
}
