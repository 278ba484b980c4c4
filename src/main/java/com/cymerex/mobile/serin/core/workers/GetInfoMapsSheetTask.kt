/*
 * Fetches one Location from the SOAP service. The caller stores a PropertyInfo with setData before
 * the task runs; doInBackground builds the call from string resources, and SoapManager parses the
 * reply as MapsInfoBySheet, whose data is returned.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Location
import com.cymerex.mobile.serin.core.models.response.MapsInfoBySheet
import org.ksoap2.serialization.PropertyInfo

class GetInfoMapsSheetTask(context: Context, callBack: BackgroundTaskCallBack<Location?>) :
    BackgroundTask<Location?>(context, callBack) {

    /**
     * This is the only request parameter; if setData was never called it stays null, and null is
     * what gets sent.
     */
    private var data: PropertyInfo? = null

    fun setData(data: PropertyInfo) {
        this.data = data
    }

    override fun doInBackground(): Location? {
        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.maps_info_sheet_route_api)
        // The action is the namespace with the route appended and no separator added, so namespace
        // "ns/" and route "Op" give "ns/Op".
        val action = context.getString(R.string.namespace) + context.getString(R.string.maps_info_sheet_route_api)
        val response = SoapManager.get(namespace, address, api, action, data, MapsInfoBySheet::class.java)
        return response.data
    }
}
