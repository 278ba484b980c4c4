/*
 * Sign-up envelope whose "Data" is a Session from an imported package, and it stays null when the
 * key is absent.
 */
package com.cymerex.mobile.serin.core.models.response

import com.lanlalor.framework.models.Session
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SignUp : Serializable {
    @SerializedName("Status")
    var statusCode = 0
    @SerializedName("Data")
    var data: Session? = null
}
