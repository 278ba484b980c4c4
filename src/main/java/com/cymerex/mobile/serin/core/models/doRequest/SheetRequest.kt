/*
 * Request body with an integer filter that defaults to 0 and an optional sheet route number.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SheetRequest : Serializable {
    @SerializedName("Filter")
    var filter: Int = 0
    @SerializedName("SheetRoute")
    var sheetRoute: Int? = null
}
