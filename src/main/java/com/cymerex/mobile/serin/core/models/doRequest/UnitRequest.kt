/*
 * Request body carrying a single unit id under the IdUnit key.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UnitRequest : Serializable {
    @SerializedName("IdUnit")
    var idUnit: String? = null
}
