/*
 * Fetches Items from the SOAP service on the get-items route and parses the reply as Items. Unlike
 * GetItemOrderTask, setData accepts null, so the call can be made with or without a parameter; the
 * stored value is read only when doInBackground runs.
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

class GetItemsTask(context: Context, callBack: BackgroundTaskCallBack<List<Item>?>) :
    BackgroundTask<List<Item>?>(context, callBack) {

    private var data: PropertyInfo? = null

    /**
     * Passing null clears any parameter set earlier.
     */
    fun setData(data: PropertyInfo?) {
        this.data = data
    }

    override fun doInBackground(): List<Item>? {
        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.get_items_api)
        val action = context.getString(R.string.namespace) + context.getString(R.string.get_items_api)
        val response = SoapManager.get(namespace, address, api, action, data, Items::class.java)
        return response.data
    }
}
