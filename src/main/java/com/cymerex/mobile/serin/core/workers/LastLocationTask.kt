/*
 * Sends a location update to the SOAP service with the PropertyInfo set through setData, and
 * returns the resulting Status to a BackgroundTask callback.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Status

import org.ksoap2.serialization.PropertyInfo

class LastLocationTask(context: Context, callBack: BackgroundTaskCallBack<Status>) : BackgroundTask<Status>(context, callBack) {
    private var data: PropertyInfo? = null
    private val TAG: String = "LastLocationTask"
    override fun doInBackground(): Status? {
        // Unlike the list tasks, this returns the parsed Status object as a whole rather than
        // unwrapping it through a data field.
        return SoapManager.get(context.getString(R.string.namespace),
                context.getString(R.string.service_base_url),
                context.getString(R.string.update_location_api),
                context.getString(R.string.namespace) + context.getString(R.string.update_location_api),
                data, Status::class.java)
    }

    /**
     * The value is read only when doInBackground builds the request, so it has to be set before
     * that.
     */
    fun setData(data: PropertyInfo) {
        this.data = data
    }
}
