/*
 * Load-order state change that is both a Gson request body and an ObjectBox entity, so the same
 * object can be persisted and serialized.
 */
package com.cymerex.mobile.serin.core.models.doRequest

import com.google.gson.annotations.SerializedName

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

@Entity
class StateOrderRequest : Serializable {
    /**
     * An id of 0 marks the entity as new, and ObjectBox assigns a real id on put.
     */
    @Id
    var id: Long = 0
    @SerializedName("IdUnit")
    var IdUnit: String? = null
    @SerializedName("IdLoadOrder")
    var idLoadOrder: String? = null
    @SerializedName("IdState")
    var idState: String? = null
    @SerializedName("IdNewState")
    var idNewState: String? = null
    @SerializedName("DateOrders")
    var dateOrders: String? = null
    @SerializedName("SheetRoute")
    var sheetRoute: String? = null
}
