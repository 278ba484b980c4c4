/*
 * Minimal response holding only the integer "Status" code, zero by default.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Status : Serializable {
    @SerializedName("Status")
    var statusCode = 0
}
