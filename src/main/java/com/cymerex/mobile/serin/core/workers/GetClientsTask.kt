/*
 * Fetches the client list from the clients SOAP endpoint as a background task. setData stores the
 * request property, and doInBackground later sends it, parses the reply as Clients and hands only
 * the inner list to the callback's result type.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Client
import com.cymerex.mobile.serin.core.models.response.Clients
import org.ksoap2.serialization.PropertyInfo

class GetClientsTask : BackgroundTask<List<Client>> {

    constructor(context: Context, callBack: BackgroundTaskCallBack<List<Client>>) : super(context, callBack)

    /**
     * Null unless setData was called before the task ran, and passed to SoapManager.get as-is.
     */
    private var data: PropertyInfo? = null

    override fun doInBackground(): List<Client>? {
        var response = SoapManager.get(
            context.getString(R.string.namespace),
            context.getString(R.string.service_base_url),
            context.getString(R.string.get_clients_api),
            context.getString(R.string.namespace) + context.getString(R.string.get_clients_api),
            data,
            Clients::class.java
        )
        // Unwraps the Clients envelope so that the task result is the list itself rather than the
        // wrapper.
        return response.data
    }

    fun setData(data: PropertyInfo?) {
        this.data = data
    }

}
