/*
 * Gson model of a transport. IdTransport is its only numeric field, so a non-numeric JSON value
 * there makes parsing fail.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Transport : Serializable {
    @SerializedName("IdTransport")
    var idTransport: Int? = null
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("Quantity")
    var quantity: String? = null
}
