/*
 * Response envelope with an integer status and a mutable list of Element entries, empty by
 * default.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Lists : Serializable {

    @SerializedName("Status")
    var statusCode: Int = 0
    @SerializedName("Data")
    var data: MutableList<Element> = mutableListOf()
}
