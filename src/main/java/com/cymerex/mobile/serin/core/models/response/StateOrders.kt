/*
 * Envelope whose "Data" holds one nullable StateOrder beside the integer status code.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StateOrders : Serializable {
    @SerializedName("Status")
    var statusCode = 0
    @SerializedName("Data")
    var data: StateOrder? = null
}
