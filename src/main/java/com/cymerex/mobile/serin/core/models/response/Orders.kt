/*
 * Envelope wrapping a list of Order records under "Data", empty by default.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Orders : Serializable {
    @SerializedName("Status")
    var statusCode = 0
    @SerializedName("Data")
    var data: List<Order> = ArrayList()

}
