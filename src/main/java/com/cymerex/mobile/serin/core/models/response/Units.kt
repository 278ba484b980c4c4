/*
 * Gson-mapped response holding the "Data" list of Unit records and the integer "Status" code;
 * absent fields keep an empty list and 0.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Units : Serializable {

    //Data
    @SerializedName("Data")
    var data: List<com.cymerex.mobile.serin.core.models.response.Unit> = ArrayList()

    //Codigo de estado
    @SerializedName("Status")
    var statusCode: Int = 0

}
