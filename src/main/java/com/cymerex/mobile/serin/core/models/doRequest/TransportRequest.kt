/*
 * Request body with four optional string ids (list, client, transport and driver), each under its
 * capitalized key; Gson's default settings leave out any that are null.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TransportRequest : Serializable {
    @SerializedName("IdList")
    var idList: String? = null
    @SerializedName("IdClient")
    var idClient: String? = null
    @SerializedName("IdTransport")
    var idTransport: String? = null
    @SerializedName("IdDriver")
    var idDriver: String? = null
}
