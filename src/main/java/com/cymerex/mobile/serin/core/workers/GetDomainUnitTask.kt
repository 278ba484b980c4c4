/*
 * Calls the domain endpoint and parses its reply into the same DetailsUnits wrapper that
 * GetDetailsUnitTask uses. The two tasks differ only in the endpoint string. As in that task, the
 * request property must be set through setData before the task runs.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.DetailsUnits
import com.cymerex.mobile.serin.core.models.response.Unit
import org.ksoap2.serialization.PropertyInfo

/**
 * Unit is the imported response model, not Kotlin's built-in Unit, because the explicit import
 * takes precedence.
 */
class GetDomainUnitTask : BackgroundTask<Unit> {

    constructor(context: Context, callBack: BackgroundTaskCallBack<Unit>) : super(context, callBack)

    private var data: PropertyInfo? = null

    override fun doInBackground(): Unit? {
        val response = SoapManager.get(
            context.getString(R.string.namespace),
            context.getString(R.string.service_base_url),
            context.getString(R.string.domain_api),
            context.getString(R.string.namespace) + context.getString(R.string.domain_api),
            data,
            DetailsUnits::class.java
        )
        // The task result is the Unit inside the wrapper.
        return response.data
    }

    fun setData(data: PropertyInfo){
        this.data = data
    }
}
