/*
 * Fetches the list of rates from the SOAP service with no request argument and hands it to a
 * BackgroundTask callback.
 */
package com.cymerex.mobile.serin.core.workers

import android.content.Context

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Rate
import com.cymerex.mobile.serin.core.models.response.Rates

class GetRatesTask(context: Context, callBack: BackgroundTaskCallBack<List<Rate>>) : BackgroundTask<List<Rate>>(context, callBack) {

    override fun doInBackground(): List<Rate>? {
        // Passes null in place of a PropertyInfo, so the call carries no parameter; the result is
        // the data list of the Rates wrapper.
        return SoapManager.get(context.getString(R.string.namespace), context.getString(R.string.service_base_url), context.getString(R.string.get_rates_api), context.getString(R.string.namespace) + context.getString(R.string.get_rates_api), null, Rates::class.java).data
    }
}
