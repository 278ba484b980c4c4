/*
 * Status/Data envelope for notifications; unlike the list wrappers, Data defaults to null, so
 * callers must null-check it.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Notifications : Serializable {
    @SerializedName("Status")
    var statusCode = 0
    @SerializedName("Data")
    var data: List<Notification>? = null
}
