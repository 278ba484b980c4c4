/*
 * Gson-mapped response carrying one Message under "Data" and an integer "Status" code that stays 0
 * when absent.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Warning : Serializable {

    //data
    @SerializedName("Data")
    var data: com.cymerex.mobile.serin.core.models.response.Message? = null

    //Status code
    @SerializedName("Status")
    var statusCode: Int = 0

}
