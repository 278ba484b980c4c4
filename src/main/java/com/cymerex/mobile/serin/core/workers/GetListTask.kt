/*
 * Fetches a list of Element from the SOAP service and parses the reply as Lists. The parameter and
 * the endpoint are set by separate calls, and either may be skipped: the endpoint defaults to the
 * list route and the parameter to null.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Element
import com.cymerex.mobile.serin.core.models.response.Lists
import org.ksoap2.serialization.PropertyInfo

class GetListTask(context: Context, callBack: BackgroundTaskCallBack<List<Element>>) :
    BackgroundTask<List<Element>>(context, callBack) {

    private var data: PropertyInfo? = null
    /**
     * This is a string resource id resolved in doInBackground, so setEndpoint must pass an
     * existing string id or getString throws when the task runs.
     */
    private var endpoint = R.string.list_api

    fun setData(data: PropertyInfo?) {
        this.data = data
    }

    fun setEndpoint(endpoint: Int) {
        this.endpoint = endpoint
    }

    override fun doInBackground(): List<Element>? {
        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(endpoint)
        val action = context.getString(R.string.namespace) + context.getString(endpoint)
        val response = SoapManager.get(namespace, address, api, action, data, Lists::class.java)
        return response.data
    }
}
