/*
 * Gson model of one notification; the JSON key DateNotification is read into the createAt
 * property.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Notification : Serializable {
    @SerializedName("DateNotification")
    var createAt: String? = null
    @SerializedName("Notification")
    var notification: String? = null
}
