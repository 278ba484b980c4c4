/*
 * Request body carrying a domain plus a latitude and longitude, all three sent as strings under
 * capitalized JSON keys.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DomainRequest : Serializable {
    @SerializedName("Domain")
    var domain: String? = null
    @SerializedName("Latitude")
    var latitude: String? = null
    @SerializedName("Longitude")
    var longitude: String? = null
}
