/*
 * Fetches the list of destination places from its SOAP endpoint as a background task. setData
 * stores the request property, and doInBackground later sends it, parses the reply as Places and
 * returns only the inner list of Place items.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Place
import com.cymerex.mobile.serin.core.models.response.Places
import org.ksoap2.serialization.PropertyInfo

class GetDestinationsTask : BackgroundTask<List<Place>> {

    constructor(context: Context, callBack: BackgroundTaskCallBack<List<Place>>) : super(context, callBack)

    /**
     * Null unless setData was called before the task ran, and passed to SoapManager.get as-is.
     */
    private var data: PropertyInfo? = null

    override fun doInBackground(): List<Place>? {
        var response = SoapManager.get(
            context.getString(R.string.namespace),
            context.getString(R.string.service_base_url),
            context.getString(R.string.get_destinations_api),
            context.getString(R.string.namespace) + context.getString(R.string.get_destinations_api),
            data,
            Places::class.java
        )
        // Unwraps the Places envelope so that the callback receives the list rather than the
        // wrapper.
        return response.data
    }

    fun setData(data: PropertyInfo?) {
        this.data = data
    }

}
