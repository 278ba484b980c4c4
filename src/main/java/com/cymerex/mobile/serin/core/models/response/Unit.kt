package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson fills these fields by the JSON keys shown. Every field is a nullable string, including
 * dates and coordinates, so callers must parse them and handle null. Serializable lets instances
 * be put into Intent extras or a Bundle.
 */
class Unit : Serializable {

    //id
    @SerializedName("IdUnit")
    var id: String? = null

    //Name
    @SerializedName("Name")
    var name: String? = null

    //Unit Type
    @SerializedName("Type")
    var type: String? = null

    //Unit Brand
    @SerializedName("Brand")
    var brand: String? = null

    //Unit Model
    @SerializedName("Model")
    var model: String? = null

    //Unit Domain
    @SerializedName("Domain")
    var domain: String? = null

    //Driver Name
    @SerializedName("Driver")
    var driver: String? = null

    //Associated Company
    @SerializedName("Associated")
    var associated: String? = null

    //Route State
    @SerializedName("State")
    var state: String? = null

    //Date Route
    @SerializedName("DateRoute")
    var dateRoute: String? = null

    //Date Technical Inspection
    @SerializedName("DateTechnicalInspection")
    var dateTechnicalInspection: String? = null

    //Date Insurance Load
    @SerializedName("DateInsuranceLoad")
    var dateInsuranceLoad: String? = null

    //Date Insurance Civil Liability
    @SerializedName("DateInsuranceCivilLiability")
    var dateInsuranceCivilLiability: String? = null

    //Date Upgrade
    @SerializedName("DateUpgrade")
    var dateUpgrade: String? = null

    //Latitude
    @SerializedName("Latitude")
    var latitude: String? = null

    //Longitude
    @SerializedName("Longitude")
    var longitude: String? = null
}
