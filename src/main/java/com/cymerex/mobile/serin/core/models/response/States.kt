/*
 * Envelope listing State entities under "Data"; if the key is absent, the empty default list
 * stays.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class States : Serializable {
    @SerializedName("Status")
    var statusCode = 0
    @SerializedName("Data")
    var data: List<State> = ArrayList()
}
