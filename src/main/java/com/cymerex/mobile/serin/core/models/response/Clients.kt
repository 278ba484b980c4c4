/*
 * Response envelope with an integer status and a list of clients; missing keys leave 0 and an
 * empty list.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Clients : Serializable {
    @SerializedName("Status")
    var statusCode: Int = 0
    @SerializedName("Data")
    var data: List<Client> = mutableListOf()
}
