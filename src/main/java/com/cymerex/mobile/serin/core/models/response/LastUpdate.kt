/*
 * Last update value plus a position-transmit flag, read from lowercase keys; transmitPosition
 * stays true when its key is missing.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LastUpdate : Serializable {
    @SerializedName("lastUpdate")
    var lastUpdate: String = ""
    @SerializedName("transmitPosition")
    var transmitPosition: Boolean = true
}
