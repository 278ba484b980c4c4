/*
 * Sends a change-state SOAP request in the background and hands the resulting Status to the
 * callback. The request property must be set through setData before the task runs, because data
 * starts as null.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Status
import org.ksoap2.serialization.PropertyInfo

class UpdateStateTask(
    context: Context,
    callBack: BackgroundTaskCallBack<Status>
) : BackgroundTask<Status>(context, callBack) {

    private var data: PropertyInfo? = null

    override fun doInBackground(): Status? {
        val namespace = context.getString(R.string.namespace)
        val baseUrl = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.update_change_state_api)

        val action = context.getString(R.string.namespace) + context.getString(R.string.update_change_state_api)
        // The Status response is returned whole, not unwrapped through a data field as the sign-up
        // task does.
        return SoapManager.get(namespace, baseUrl, api, action, data, Status::class.java)
    }

    fun setData(data: PropertyInfo) {
        this.data = data
    }
}
