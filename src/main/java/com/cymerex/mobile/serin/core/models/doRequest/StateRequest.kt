/*
 * Request body pairing a unit id with a state id, both sent as strings.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StateRequest : Serializable {
    @SerializedName("IdUnit")
    var idUnit: String? = null
    @SerializedName("IdState")
    var idState: String? = null
}
