/*
 * Driver record in which every field, dates included, is kept as a nullable string exactly as the
 * JSON gives it, so any date parsing or formatting has to happen elsewhere.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Driver : Serializable {
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("Dni")
    var dni: String? = null
    @SerializedName("Cuil")
    var cuil: String? = null
    @SerializedName("DateBirth")
    var dateBirth: String? = null
    @SerializedName("Telephone")
    var telephone: String? = null
    @SerializedName("DateExpirationLicenseDrive")
    var dateExpirationLicenseDrive: String? = null
    @SerializedName("DateExpirationFitPhysical")
    var dateExpirationFitPhysical: String? = null
    @SerializedName("State")
    var state: String? = null
}
