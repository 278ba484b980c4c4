/*
 * Response envelope with an integer status and a mutable list of drivers that defaults to empty.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Drivers : Serializable {
    @SerializedName("Status")
    var statusCode: Int = 0
    @SerializedName("Data")
    var data: MutableList<Driver> = mutableListOf()
}
