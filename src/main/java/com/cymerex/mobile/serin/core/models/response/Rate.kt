/*
 * Gson model of one rate entry: a date, load and discharge points, and minimum and maximum rates.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Rate : Serializable {
    @SerializedName("DateRate")
    var dateRate: String? = null
    @SerializedName("PointLoad")
    var pointLoad: String? = null
    @SerializedName("PointDischarge")
    var pointDischarge: String? = null
    /**
     * Both bounds are strings, so comparing them requires parsing first.
     */
    @SerializedName("RateMinimum")
    var rateMinimum: String? = null
    @SerializedName("RateMaximum")
    var rateMaximum: String? = null
}
