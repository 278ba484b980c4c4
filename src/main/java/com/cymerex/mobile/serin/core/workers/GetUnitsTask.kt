/*
 * Fetches a list of units over SOAP for a BackgroundTask callback, using a caller-set argument and
 * an endpoint that can be replaced while the response is still read as Units.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Unit
import com.cymerex.mobile.serin.core.models.response.Units

import org.ksoap2.serialization.PropertyInfo

class GetUnitsTask(context: Context, callBack: BackgroundTaskCallBack<List<Unit>>) : BackgroundTask<List<Unit>>(context, callBack) {
    private var data: PropertyInfo? = null
    /**
     * String resource ID of the method name. It defaults to the units method and is resolved with
     * getString only inside doInBackground, so setEndpoint has to be called before the request is
     * built.
     */
    private var endpoint = R.string.units_api

    override fun doInBackground(): List<Unit>? {
        return SoapManager.get(context.getString(R.string.namespace),
                context.getString(R.string.service_base_url),
                context.getString(endpoint), context.getString(R.string.namespace) +
                context.getString(endpoint), data, Units::class.java).data
    }

    fun setData(data: PropertyInfo?) {
        this.data = data
    }

    fun setEndpoint(endpoint: Int) {
        this.endpoint = endpoint
    }
}
