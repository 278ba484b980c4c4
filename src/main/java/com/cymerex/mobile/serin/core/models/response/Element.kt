/*
 * A named list entry with its id; toString returns the List text, which is empty if that key is
 * absent.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Element : Serializable {
    @SerializedName("ID_List")
    var idList: String? = null
    @SerializedName("List")
    var list: String = ""

    override fun toString(): String {
        return list
    }
}
