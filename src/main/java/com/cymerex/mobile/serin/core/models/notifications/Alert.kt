/*
 * Notification payload parsed by Gson into an id and a message text, both nullable.
 */
package com.cymerex.mobile.serin.core.models.notifications

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Alert : Serializable {
    @SerializedName("IdNotification")
    var idNotification: String? = null
    @SerializedName("Message")
    var message: String? = null
}
