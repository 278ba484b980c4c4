/*
 * Response envelope with an integer status and a mutable list of items, empty when Data is absent.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Items : Serializable {
    @SerializedName("Status")
    var statusCode: Int = 0
    @SerializedName("Data")
    var data: MutableList<Item> = mutableListOf()
}
