/*
 * Gson model with one name string that can come from any of three keys.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Place : Serializable {
    /**
     * Whichever of name, Destination or Origin appears is stored; if several appear, Gson keeps
     * the last one read.
     */
    @SerializedName(value = "name", alternate = ["Destination", "Origin"])
    var place: String = ""

    override fun toString(): String = place
}
