/*
 * Fetches filter lists from the SOAP service on a route chosen at runtime. setData stores the
 * PropertyInfo and the route resource id together. Until it is called, the ascending-order route
 * is used with no parameter, and the reply is parsed as ListsFilter.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Filters
import com.cymerex.mobile.serin.core.models.response.ListsFilter
import org.ksoap2.serialization.PropertyInfo

class GetListFilterTask(context: Context, callBack: BackgroundTaskCallBack<List<Filters>>) :
    BackgroundTask<List<Filters>>(context, callBack) {

    private var data: PropertyInfo? = null
    /**
     * This holds a string resource id, not a route string; doInBackground resolves it with
     * getString.
     */
    private var route = R.string.list_filter_orden_asc_api

    /**
     * criterion must be an existing string resource id, or getString throws
     * Resources.NotFoundException when the task runs.
     */
    fun setData(data: PropertyInfo?, criterion: Int) {
        this.data = data
        this.route = criterion
    }

    override fun doInBackground(): List<Filters>? {
        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(route)
        val action = context.getString(R.string.namespace) + context.getString(route)
        val response = SoapManager.get(namespace, address, api, action, data, ListsFilter::class.java)
        return response.data
    }
}
