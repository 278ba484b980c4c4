/*
 * Requests unit details over SOAP in the background and passes the Unit inside the DetailsUnits
 * response to the callback. Unit here is the imported response model, not kotlin.Unit. setData
 * must supply the request property before the task runs.
 */
package com.cymerex.mobile.serin.core.workers.transport

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.DetailsUnits
import com.cymerex.mobile.serin.core.models.response.Unit
import org.ksoap2.serialization.PropertyInfo

class GetMyUnitTask(
    context: Context,
    callBack: BackgroundTaskCallBack<Unit>
) : BackgroundTask<Unit>(context, callBack) {

    private var data: PropertyInfo? = null

    override fun doInBackground(): Unit? {
        val namespace = context.getString(R.string.namespace)
        val baseUrl = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.my_unit_api)

        val action = context.getString(R.string.namespace) + context.getString(R.string.my_unit_api)
        val response =
            SoapManager.get(namespace, baseUrl, api, action, data, DetailsUnits::class.java)
        // There is no !! here, so a response without data makes doInBackground return null instead
        // of throwing.
        return response.data
    }

    fun setData(data: PropertyInfo) {
        this.data = data
    }
}
