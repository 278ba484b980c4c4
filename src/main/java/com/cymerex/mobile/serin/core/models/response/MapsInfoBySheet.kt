/*
 * Same Status/Data envelope as MapsBySheet, except that Data holds one nullable Location rather
 * than a list.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MapsInfoBySheet : Serializable {
    @SerializedName("Status")
    var statusCode = 0
    @SerializedName("Data")
    var data: Location? = null
}
