/*
 * Filter entry whose fields are all nullable, so a key missing from the JSON leaves null instead
 * of a default.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Filters : Serializable {
    @SerializedName("Color")
    var color: String? = null
    @SerializedName("Domain")
    var domain: String? = null
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("Order")
    var order: String? = null
    /**
     * Reads the Owner key into a nullable Boolean, so an absent key means null rather than false.
     */
    @SerializedName("Owner")
    var ower: Boolean? = null
    @SerializedName("Quantity")
    var quantity: Int? = null
    @SerializedName("State")
    var state: String? = null
}
