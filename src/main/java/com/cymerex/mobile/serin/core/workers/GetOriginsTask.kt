/*
 * Requests the list of origin places from the SOAP service and returns it to a BackgroundTask
 * callback, passing an optional PropertyInfo argument.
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

class GetOriginsTask(context: Context, callBack: BackgroundTaskCallBack<List<Place>>) : BackgroundTask<List<Place>>(context, callBack) {

    private var data: PropertyInfo? = null

    override fun doInBackground(): List<Place>? {
        // Builds the SOAP action by appending the origins method name to the namespace, and
        // unwraps the Places response to its data list.
        return SoapManager.get(context.getString(R.string.namespace), context.getString(R.string.service_base_url), context.getString(R.string.get_origins_api), context.getString(R.string.namespace) + context.getString(R.string.get_origins_api), data, Places::class.java).data
    }

    fun setData(data: PropertyInfo?) {
        this.data = data
    }
}
