/*
 * Shows UnitMaps records as cards whose single description view renders the record's description
 * as HTML. The layout, holder and binding plug into CollectionAdapter the same way UnitsAdapter
 * does.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.text.Html
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.UnitMapsHolder
import com.cymerex.mobile.serin.core.models.response.UnitMaps

class UnitsMapsAdapter(context: Context?, dataSet: List<UnitMaps>?): CollectionAdapter<UnitMaps, UnitMapsHolder>(context, dataSet) {

    override fun getCardViewResource(): Int {
        return R.layout.cardview_units_maps_item
    }

    override fun createHolder(cardView: View?, viewType: Int): UnitMapsHolder {
        return UnitMapsHolder(cardView)
    }

    override fun bindHolder(item: UnitMaps?, holder: UnitMapsHolder?, position: Int) {
        // The two-argument fromHtml exists only from API 24 (N). Legacy mode separates block
        // elements the way the one-argument form does on older versions, so rendering matches on
        // both branches.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            holder!!.description.text = Html.fromHtml(item!!.description, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            holder!!.description.text = Html.fromHtml(item!!.description)
        }
    }
}
