/*
 * Serializable Gson model holding one nullable string read from the "Text" key.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Message : Serializable {
    @SerializedName("Text")
    var text: String? = null
}
