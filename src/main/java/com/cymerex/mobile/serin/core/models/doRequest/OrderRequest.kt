/*
 * Request body naming one load order by its id under the IdLoadOrder key.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OrderRequest : Serializable {
    @SerializedName("IdLoadOrder")
    var idLoadOrder: String? = null
}
