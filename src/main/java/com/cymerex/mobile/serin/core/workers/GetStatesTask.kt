/*
 * Fetches the list of states over SOAP, sending the PropertyInfo held in data, and returns the
 * data list of the States wrapper to a BackgroundTask callback.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.State
import com.cymerex.mobile.serin.core.models.response.States

import org.ksoap2.serialization.PropertyInfo

class GetStatesTask(context: Context, callBack: BackgroundTaskCallBack<List<com.cymerex.mobile.serin.core.models.response.State>>) : BackgroundTask<List<State>>(context, callBack) {
    private var data: PropertyInfo? = null

    override fun doInBackground(): List<com.cymerex.mobile.serin.core.models.response.State>? {
        // Uses the same States response class as GetStatesByOrderTask but a different method name,
        // which is also appended to the namespace to form the SOAP action.
        return SoapManager.get(context.getString(R.string.namespace), context.getString(R.string.service_base_url), context.getString(R.string.states_api), context.getString(R.string.namespace) + context.getString(R.string.states_api), data, States::class.java).data
    }
}
