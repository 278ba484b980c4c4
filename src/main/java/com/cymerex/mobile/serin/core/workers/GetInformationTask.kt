/*
 * Fetches the important-warning Message from the SOAP service with no request parameter.
 * doInBackground reads namespace, base URL and route from string resources, asks SoapManager to
 * parse the reply as Warning, and returns its data.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Message
import com.cymerex.mobile.serin.core.models.response.Warning

class GetInformationTask(context: Context, callBack: BackgroundTaskCallBack<Message>)
    : BackgroundTask<Message>(context, callBack) {

    override fun doInBackground(): Message? {


        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.warning_important_api)
        val action = context.getString(R.string.namespace) + context.getString(R.string.warning_important_api)
        // No PropertyInfo is sent, so this task needs no setup call before it runs.
        val response = SoapManager.get(namespace, address, api, action, null, Warning::class.java)
        return response.data
    }
}
