/*
 * Shows a list of Unit records as cards. The base CollectionAdapter is given the card layout, each
 * card view is wrapped in a UnitsHolder, and bindHolder copies one record's text fields into that
 * holder.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.UnitsHolder
import com.cymerex.mobile.serin.core.models.response.Unit

class UnitsAdapter(context: Context?, dataSet: List<Unit>?): CollectionAdapter<Unit, UnitsHolder>(context, dataSet) {

    override fun getCardViewResource(): Int {
        return R.layout.cardview_units_item
    }

    override fun createHolder(cardView: View?, viewType: Int): UnitsHolder {
        return UnitsHolder(cardView)
    }

    /**
     * Both arguments are dereferenced with !!, so a null item or holder throws; item.id goes to
     * the unit view and item.driver to the drivers view.
     */
    override fun bindHolder(item: Unit?, holder: UnitsHolder?, position: Int) {
        holder!!.unit.text = item!!.id
        holder.type.text = item.type
        holder.brand.text = item.brand
        holder.domain.text = item.domain
        holder.model.text = item.model
        holder.associated.text = item.associated
        holder.drivers.text = item.driver
        holder.state.text = item.state
    }
}
