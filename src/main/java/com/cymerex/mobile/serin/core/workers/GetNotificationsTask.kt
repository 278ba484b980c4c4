/*
 * Fetches Notifications from the SOAP service. setData stores the request PropertyInfo;
 * doInBackground reads namespace, base URL and the notifications route from string resources,
 * joins namespace and route into the action, and returns the data SoapManager parsed as
 * Notifications.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Notification
import com.cymerex.mobile.serin.core.models.response.Notifications
import org.ksoap2.serialization.PropertyInfo

class GetNotificationsTask(context: Context, callBack: BackgroundTaskCallBack<List<Notification>>)
    : BackgroundTask<List<Notification>>(context, callBack) {

    private var data: PropertyInfo? = null

    fun setData(data: PropertyInfo) {
        this.data = data
    }

    override fun doInBackground(): List<Notification>? {
        val namespace = context.getString(R.string.namespace)
        val address = context.getString(R.string.service_base_url)
        val api = context.getString(R.string.notifications_api)
        val action = context.getString(R.string.namespace) + context.getString(R.string.notifications_api)
        // Every task in this package uses the same base URL resource; only the route and the
        // response class vary between them.
        val response = SoapManager.get(namespace, address, api, action, data, Notifications::class.java)
        return response.data
    }
}
