/*
 * Sends a sign-up SOAP request on the background thread of BackgroundTask and hands the Session
 * carried in the SignUp response to the callback. Call setData with the request property before
 * the task runs; until then data is null and is passed to SoapManager.get as null.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.models.Session
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.SignUp
import org.ksoap2.serialization.PropertyInfo

class SignUpTask(
    context: Context,
    callBack: BackgroundTaskCallBack<Session>
) : BackgroundTask<Session>(context, callBack) {

    private var data: PropertyInfo? = null

    override fun doInBackground(): Session? {
        val namespace = context.getString(R.string.namespace)
        val baseUrl = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.sign_api)

        val action = context.getString(R.string.namespace) + context.getString(R.string.sign_api)
        val response =
            SoapManager.get(namespace, baseUrl, api, action, data, SignUp::class.java)
        // The !! makes a response with no data throw a NullPointerException here instead of
        // returning null.
        return response.data!!
    }

    fun setData(data: PropertyInfo) {
        this.data = data
    }
}
