/*
 * Gson model carrying a status message and a color value, both nullable strings.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StateOrder : Serializable {
    @SerializedName("Message")
    var message: String? = null
    @SerializedName("Color")
    var color: String? = null
}
