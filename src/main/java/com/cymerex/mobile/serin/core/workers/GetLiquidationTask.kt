/*
 * Fetches transport states from the SOAP service. The caller stores the request PropertyInfo
 * through setData before the task runs; doInBackground queries the transport-state-by-date route,
 * parses the reply as Transports, and returns its data as a mutable list.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Transport
import com.cymerex.mobile.serin.core.models.response.Transports
import org.ksoap2.serialization.PropertyInfo

class GetLiquidationTask(context: Context, callBack: BackgroundTaskCallBack<MutableList<Transport>?>)
    : BackgroundTask<MutableList<Transport>?>(context, callBack) {

    private var data: PropertyInfo? = null

    fun setData(data: PropertyInfo) {
        this.data = data
    }

    override fun doInBackground(): MutableList<Transport>? {
        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.get_transport_state_by_date_api)
        val action = context.getString(R.string.namespace) + context.getString(R.string.get_transport_state_by_date_api)
        val response = SoapManager.get(namespace, address, api, action, data, Transports::class.java)
        // toMutableList always builds a new list, so the receiver can add or remove entries
        // without changing the parsed response.
        return response.data.toMutableList()
    }
}
