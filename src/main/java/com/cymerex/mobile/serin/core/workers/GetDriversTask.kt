/*
 * Fetches a list of drivers over SOAP and returns the list inside the parsed Drivers reply. The
 * endpoint is a string resource id that defaults to the drivers API and can be replaced through
 * setEndpoint. Both the endpoint and the request property must be set before the task runs,
 * because doInBackground reads them only when it executes.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Driver
import com.cymerex.mobile.serin.core.models.response.Drivers
import org.ksoap2.serialization.PropertyInfo

class GetDriversTask : BackgroundTask<List<Driver>> {

    constructor(context: Context, callBack: BackgroundTaskCallBack<List<Driver>>) : super(context, callBack)

    /**
     * Holds a string resource id, so any replacement must name a string resource or getString will
     * throw Resources.NotFoundException.
     */
    private var endpoint = R.string.drivers_api
    private var data: PropertyInfo? = null

    override fun doInBackground(): List<Driver>? {
        return SoapManager.get(
            context.getString(R.string.namespace),
            context.getString(R.string.service_base_url),
            context.getString(endpoint),
            context.getString(R.string.namespace) + context.getString(endpoint),
            data,
            Drivers::class.java
        ).data
    }

    fun setData(data: PropertyInfo?) {
        this.data = data
    }

    /**
     * Takes a resource id, not the endpoint text itself.
     */
    fun setEndpoint(endpoint: Int) {
        this.endpoint = endpoint
    }

}
