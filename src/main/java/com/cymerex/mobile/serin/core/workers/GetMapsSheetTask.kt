/*
 * Fetches a list of Location from the SOAP service. The caller stores one PropertyInfo with
 * setData before the task runs; doInBackground calls SoapManager on the maps-sheet route, parses
 * the reply as MapsBySheet, and returns its data.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Location
import com.cymerex.mobile.serin.core.models.response.MapsBySheet
import org.ksoap2.serialization.PropertyInfo

class GetMapsSheetTask(context: Context, callBack: BackgroundTaskCallBack<List<Location>>) :
    BackgroundTask<List<Location>>(context, callBack) {

    /**
     * It is read only when doInBackground runs, so the value set last before then is the one sent.
     */
    private var data: PropertyInfo? = null

    fun setData(data: PropertyInfo) {
        this.data = data
    }

    override fun doInBackground(): List<Location>? {
        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.maps_sheet_route_api)
        val action = context.getString(R.string.namespace) + context.getString(R.string.maps_sheet_route_api)
        val response = SoapManager.get(namespace, address, api, action, data, MapsBySheet::class.java)
        return response.data
    }
}
