/*
 * Sends an order state change to the SOAP service using the PropertyInfo from setData, and returns
 * the outcome to a BackgroundTask callback.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.StateOrder
import com.cymerex.mobile.serin.core.models.response.StateOrders

import org.ksoap2.serialization.PropertyInfo

class PutchangeStateOrderTask(context: Context, callBack: BackgroundTaskCallBack<StateOrder>) : BackgroundTask<StateOrder>(context, callBack) {

    private var data: PropertyInfo? = null



    override fun doInBackground(): StateOrder? {
        // The response is parsed as StateOrders, and its data field is returned directly as a
        // single StateOrder rather than as a list.
        return SoapManager.get(context.getString(R.string.namespace), context.getString(R.string.service_base_url), context.getString(R.string.update_change_state_orders_api), context.getString(R.string.namespace) + context.getString(R.string.update_change_state_orders_api), data, StateOrders::class.java).data
    }

    fun setData(data: PropertyInfo) {
        this.data = data
    }
}
