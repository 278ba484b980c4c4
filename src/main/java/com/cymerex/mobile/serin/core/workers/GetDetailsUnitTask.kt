/*
 * Requests the details of a unit from its SOAP endpoint, parses the reply as DetailsUnits and
 * returns the single Unit it carries. setData must be called before the task runs, because
 * doInBackground reads the stored property only when it executes.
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
 * Unit is the imported response model, which takes precedence over Kotlin's built-in Unit, so the
 * task's result type is that model.
 */
class GetDetailsUnitTask : BackgroundTask<Unit> {

    constructor(context: Context, callBack: BackgroundTaskCallBack<Unit>) : super(context, callBack)

    private var data: PropertyInfo? = null


    override fun doInBackground(): Unit? {
        var response = SoapManager.get(
            context.getString(R.string.namespace),
            context.getString(R.string.service_base_url),
            context.getString(R.string.units_details_api),
            context.getString(R.string.namespace) + context.getString(R.string.units_details_api),
            data,
            DetailsUnits::class.java
        )
        // Returns the wrapper's data rather than the DetailsUnits object itself.
        return response.data
    }

    fun setData(data: PropertyInfo){
        this.data = data
    }
}
