/*
 * Gson-mapped response holding map points under "Data"; unlike Units, a missing "Status" stays
 * null.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UnitsMaps : Serializable {

    @SerializedName("Data")
    var data : List<UnitMaps> = ArrayList()

    @SerializedName("Status")
    var status : Int ? = null

}
