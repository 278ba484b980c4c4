/*
 * Sends a state change to the SOAP service with the PropertyInfo set through setData, and returns
 * the units from the reply to a BackgroundTask callback.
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

class PutchangeStateTask(context: Context, callBack: BackgroundTaskCallBack<List<Unit>>) : BackgroundTask<List<Unit>>(context, callBack) {

    private var data: PropertyInfo? = null

    override fun doInBackground(): List<Unit>? {
        // The reply to the change-state method is parsed with the same Units class as
        // GetUnitsTask, and its data list becomes the task's result.
        return SoapManager.get(context.getString(R.string.namespace), context.getString(R.string.service_base_url), context.getString(R.string.change_state_api), context.getString(R.string.namespace) + context.getString(R.string.change_state_api), data, Units::class.java).data
    }

    fun setData(data: PropertyInfo) {
        this.data = data
    }
}
