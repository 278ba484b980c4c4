/*
 * Fetches the list of transports from the SOAP service without a request argument and hands it to
 * a BackgroundTask callback.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Transport
import com.cymerex.mobile.serin.core.models.response.Transports

class GetTransportTask(context: Context, callBack: BackgroundTaskCallBack<List<Transport>>) : BackgroundTask<List<Transport>>(context, callBack) {

    override fun doInBackground(): List<Transport>? {
        // With null as the PropertyInfo, no parameter is passed; the SOAP action is the namespace
        // plus the transports method name, and the Transports wrapper is unwrapped to its list.
        return SoapManager.get(context.getString(R.string.namespace), context.getString(R.string.service_base_url), context.getString(R.string.transports_api), context.getString(R.string.namespace) + context.getString(R.string.transports_api), null, Transports::class.java).data
    }
}
