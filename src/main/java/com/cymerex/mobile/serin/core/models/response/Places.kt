/*
 * Envelope listing Place entries under "Data"; if the key is absent, the empty default list stays.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Places : Serializable {
    @SerializedName("Status")
    var statusCode = 0
    @SerializedName("Data")
    var data: List<Place> = ArrayList()
}
