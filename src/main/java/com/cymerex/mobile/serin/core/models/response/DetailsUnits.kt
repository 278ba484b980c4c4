/*
 * Response envelope holding an integer status and a single nullable data value instead of a list.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DetailsUnits : Serializable {
    @SerializedName("Status")
    var statusCode: Int = 0
    @SerializedName("Data")
    var data: Unit? = null
}
