/*
 * Requests unit map entries over SOAP and returns them as a list to a BackgroundTask callback.
 * setData supplies the request argument, which doInBackground reads when it builds the request.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.UnitMaps
import com.cymerex.mobile.serin.core.models.response.UnitsMaps

import org.ksoap2.serialization.PropertyInfo

class GetUnisMapsTask(context: Context, callBack: BackgroundTaskCallBack<List<UnitMaps>>) : BackgroundTask<List<UnitMaps>>(context, callBack) {
    private var data: PropertyInfo? = null

    override fun doInBackground(): List<UnitMaps>? {
        return SoapManager.get(context.getString(R.string.namespace), context.getString(R.string.service_base_url),context.getString(R.string.units_maps_api), context.getString(R.string.namespace) + context.getString(R.string.units_maps_api), data, UnitsMaps::class.java).data
    }

    /**
     * Takes a non-null PropertyInfo, unlike the nullable setters in GetOrdersTask and
     * GetUnitsTask, so data cannot be reset to null through it.
     */
    fun setData(data: PropertyInfo) {
        this.data = data
    }
}
