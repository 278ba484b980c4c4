/*
 * Filter criteria for an orders query, each optional and sent as a string, except the transport
 * id, which is an integer.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OrdersFilterRequest : Serializable {
    @SerializedName("DateFrom")
    var dateFrom: String? = null
    @SerializedName("DateTo")
    var dateTo: String? = null
    @SerializedName("Origin")
    var origin: String? = null
    @SerializedName("State")
    var state: String? = null
    @SerializedName("Destination")
    var destination: String? = null
    @SerializedName("Client")
    var client: String? = null
    @SerializedName("Item")
    var item: String? = null
    @SerializedName("IdTransport")
    var idTransport: Int? = null
    /**
     * This field has no SerializedName, so Gson writes and reads it under its own field name,
     * type, and it starts at 0.
     */
    var type: Int = 0
}
