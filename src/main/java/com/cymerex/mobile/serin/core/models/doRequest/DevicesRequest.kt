/*
 * Request body that Gson turns into a JSON object with IdUser and Token keys.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DevicesRequest : Serializable{
    @SerializedName("IdUser")
    var idUser: String? = null
    @SerializedName("Token")
    var token: String? = null
}
