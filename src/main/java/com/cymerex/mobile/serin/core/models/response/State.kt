/*
 * Order state that Gson reads from JSON and ObjectBox persists. Because toString returns the state
 * name, the object displays as that text wherever it is converted to a string.
 */
package com.cymerex.mobile.serin.core.models.response

import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.io.Serializable

@Entity
class State : Serializable {
    @Id
    var id: Long? = null
    @SerializedName("State")
    var state: String =""
    @SerializedName("IdState")
    var idState:String?=null
    override fun toString(): String = state
}
