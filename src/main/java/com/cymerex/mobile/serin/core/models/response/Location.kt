/*
 * Gson and Serializable model of one map point. Every field, coordinates and distance included,
 * stays a nullable string exactly as the JSON delivered it.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Location : Serializable {
    @SerializedName("Title")
    var title: String? = null
    @SerializedName("OrderMaps")
    var orderMaps: String? = null
    /**
     * Lat and Lng arrive as strings, so callers must parse them before any numeric use.
     */
    @SerializedName("Lat")
    var lat: String? = null
    @SerializedName("Lng")
    var lng: String? = null
    @SerializedName("DateUpdate")
    var dateUpdate: String? = null
    @SerializedName("Distance")
    var distance: String? = null
    @SerializedName("DateDischarge")
    var dateDischarge: String? = null
}
