/*
 * Loads a driver's profile from its SOAP endpoint as a background task, parses the reply as
 * ProfileDriver and returns the single Driver it holds. setData supplies the request property,
 * which doInBackground reads when it runs, so setData must be called before the task executes.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Driver
import com.cymerex.mobile.serin.core.models.response.ProfileDriver
import org.ksoap2.serialization.PropertyInfo

class GetDriverProfileTask : BackgroundTask<Driver> {

    constructor(context: Context, callBack: BackgroundTaskCallBack<Driver>) : super(context, callBack)

    /**
     * Only setData assigns this, so the field stays null until that call and is sent as null if
     * the task runs first.
     */
    private var data: PropertyInfo? = null


    override fun doInBackground(): Driver? {
        val response = SoapManager.get(
            context.getString(R.string.namespace),
            context.getString(R.string.service_base_url),
            context.getString(R.string.profile_driver_api),
            context.getString(R.string.namespace) + context.getString(R.string.profile_driver_api),
            data,
            ProfileDriver::class.java
        )
        // Unwraps the ProfileDriver envelope so the callback gets the Driver directly.
        return response.data
    }

    fun setData(data: PropertyInfo){
        this.data = data
    }
}
