/*
 * Sign-in credentials sent as User and Pass; the password property maps to the Pass key.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SignInRequest : Serializable {
    @SerializedName("User")
    var user: String? = null
    @SerializedName("Pass")
    var password: String? = null
}
