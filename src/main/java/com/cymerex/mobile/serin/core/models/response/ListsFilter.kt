/*
 * Gson response wrapper pairing the integer "Status" code with a list of Filters read from "Data".
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ListsFilter : Serializable {
    @SerializedName("Status")
    var statusCode = 0
    @SerializedName("Data")
    var data: List<Filters> = ArrayList()
}
