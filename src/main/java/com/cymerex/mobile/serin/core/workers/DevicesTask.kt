/*
 * Registers a token for the signed-in user with the devices SOAP endpoint and returns the parsed
 * Status. The caller first passes the token to setGoogleToken, which packs the user id and token
 * as JSON into a single string PropertyInfo. doInBackground then sends whatever that field holds
 * at the moment it runs.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.workers.BackgroundTask
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.doRequest.DevicesRequest
import com.cymerex.mobile.serin.core.models.response.Status
import org.ksoap2.serialization.PropertyInfo

class DevicesTask : BackgroundTask<Status> {

    constructor(context: Context, callBack: BackgroundTaskCallBack<Status>) : super(context, callBack)

    private val TAG = "DevicesTask"

    override fun doInBackground(): Status? {
        // The fourth argument is the namespace string followed directly by the endpoint string,
        // with no separator added.
        return SoapManager.get(
            context.getString(R.string.namespace),
            context.getString(R.string.service_base_url),
            context.getString(R.string.devices_api),
            context.getString(R.string.namespace) + context.getString(R.string.devices_api),
            data,
            Status::class.java
        )
    }

    /**
     * Stays null until setGoogleToken succeeds, and is then passed to SoapManager.get as null.
     */
    private var data: PropertyInfo? = null

    fun setGoogleToken(token: String) {
        // Any exception here is logged and leaves data as it was, including one from the !!
        // dereferences when there is no security manager or session.
        try {
            val request = DevicesRequest().apply {
                idUser = securityManager!!.session!!.idUser
                this.token = token
            }
            data = PropertyInfo().apply {
                name = context.getString(R.string.key_info)
                type = String::class.java
                // Gson turns the request's fields into one JSON string, which is sent as the
                // property's single value.
                value = Gson().toJson(request)
            }
        } catch (e: Exception) {
            CommonLogger.log(TAG, e, LogType.ERROR)
        }
    }

}
