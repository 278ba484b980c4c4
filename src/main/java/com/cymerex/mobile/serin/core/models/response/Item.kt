/*
 * One item line with a unit of measure and a quantity, the quantity kept as a string; toString
 * gives the item text, which is empty when missing.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Item : Serializable {
    @SerializedName("Item")
    var item: String = ""
    @SerializedName("UnitMeasured")
    var unitMeasured: String? = null
    @SerializedName("Quantity")
    var quantity: String? = null

    override fun toString(): String {
        return item
    }
}
