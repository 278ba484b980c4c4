/*
 * Gson-mapped serializable map point whose "lat" and "lng" coordinates arrive as JSON strings,
 * next to a description.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UnitMaps : Serializable {

    @SerializedName("lat")
    var lat : String? = null

    @SerializedName("lng")
    var lng : String? = null

    @SerializedName("Description")
    var description : String? = null
}
