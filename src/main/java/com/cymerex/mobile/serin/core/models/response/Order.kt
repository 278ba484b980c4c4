/*
 * Order record that Gson fills from server JSON and ObjectBox stores locally through the @Entity
 * annotation. Every JSON-mapped field is a nullable string, including weights, rates, distances
 * and dates, so any parsing or arithmetic falls to the caller.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.io.Serializable

@Entity
class Order : Serializable {
    @SerializedName("NumberOrder")
    var numberOrder: String? = null
    @SerializedName("SheetRoute")
    var sheetRoute: String? = null
    @SerializedName("DateLoad")
    var dateLoad: String? = null
    @SerializedName("DateDischarge")
    var dateDischarge: String? = null
    /**
     * NumberOrden is a separate JSON key from NumberOrder, so the two are read into two distinct
     * fields.
     */
    @SerializedName("NumberOrden")
    var numberOrden: String? = null
    /**
     * Local ObjectBox primary key with no SerializedName, so Gson fills it only from a JSON key
     * named exactly "id".
     */
    @Id
    var id: Long? = null
    @SerializedName("Origin")
    var origin: String? = null
    @SerializedName("Destination")
    var destination: String? = null
    @SerializedName("Distance")
    var distance: String? = null
    @SerializedName("Client")
    var client: String? = null
    @SerializedName("Product")
    var product: String? = null
    @SerializedName("Kgs")
    var kgs: String? = null
    @SerializedName("Rate")
    var rate: String? = null
    @SerializedName("Associated")
    var associated: String? = null
    @SerializedName("Domain")
    var domain: String? = null
    @SerializedName("Driver")
    var driver: String? = null
    @SerializedName("Type")
    var type: String? = null
    @SerializedName("Model")
    var model: String? = null
    @SerializedName("Brand")
    var brand: String? = null
    @SerializedName("Transport")
    var transport: String? = null
    @SerializedName("DateArrival")
    var dateArrival: String? = null
    @SerializedName("IdUnit")
    var idUnit: String? = null
    /**
     * State and IdState use the same JSON keys as the State entity, pairing a state name with its
     * identifier.
     */
    @SerializedName("State")
    var state:String?=null
    @SerializedName("IdState")
    var idState:String?=null
}
