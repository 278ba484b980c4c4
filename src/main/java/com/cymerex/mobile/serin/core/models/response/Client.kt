/*
 * One client entry whose string form is the client text, which stays empty when the Client key is
 * missing.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Client : Serializable {
    @SerializedName("Client")
    var client: String = ""

    override fun toString(): String {
        return client
    }
}
