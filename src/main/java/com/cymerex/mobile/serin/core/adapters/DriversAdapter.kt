/*
 * Fills one driver card per Driver. createHolder wraps the card layout named by
 * getCardViewResource in a DriverHolder. bindHolder then copies the driver's fields into its
 * views, cutting date-time strings down to their date part and reformatting them from dd/MM/yyyy
 * to dd MMM yyyy. The adapter is also the click listener for each card's contact view. bindHolder
 * stores the Driver in that view's tag, so onClick opens a CallDialog for the right driver.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.DriverHolder
import com.cymerex.mobile.serin.core.models.response.Driver
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.views.CallDialog

class DriversAdapter(context: Context?, dataSet: List<Driver>?) : CollectionAdapter<Driver, DriverHolder>(context, dataSet), View.OnClickListener {

    override fun createHolder(cardView: View?, viewType: Int): DriverHolder {
        return DriverHolder(cardView)
    }

    override fun bindHolder(item: Driver?, holder: DriverHolder?, position: Int) {
        // Dates come as "date time"; only the date part is shown
        val arrayBirth: List<String> = item!!.dateBirth!!.split(" ".toRegex())
        holder!!.name.text = item.name
        holder.birthday.text = DateUtil.formatUI(arrayBirth[0],"dd/MM/yyyy","dd MMM yyyy")
        holder.dni.text = item.dni
        holder.cuil.text = item.cuil
        holder.expPhysical.text = item.dateExpirationFitPhysical

        // The "SIN ASIGNAR" marker is shown as is, because it is not a date and does not fit the
        // dd/MM/yyyy pattern.
        if(item.dateExpirationLicenseDrive == "SIN ASIGNAR"){
            holder.expLicense.text = item.dateExpirationLicenseDrive
        }else{
            // Splitting on a space leaves the date at index 0; with no space the list has one
            // element, the whole string.
            val arrayLicense: List<String> = item.dateExpirationLicenseDrive!!.split(" ".toRegex())
            holder.expLicense.text = DateUtil.formatUI(arrayLicense[0],"dd/MM/yyyy","dd MMM yyyy")
        }

        if(item.dateExpirationFitPhysical == "SIN ASIGNAR"){
            holder.expPhysical.text = item.dateExpirationFitPhysical
        }else{
            val arrayPhysical: List<String> = item.dateExpirationFitPhysical!!.split(" ".toRegex())
            holder.expPhysical.text = DateUtil.formatUI(arrayPhysical[0],"dd/MM/yyyy","dd MMM yyyy")
        }
        holder.contact.setOnClickListener(this)
        holder.contact.tag = item
        holder.state.text = item.state
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_driver_item
    }

    override fun onClick(v: View?) {
        // Only the contact view is handled, and its tag was set to the bound Driver in bindHolder.
        if(v!!.id == R.id.contact){
            val contact: Driver = v.tag as Driver
            CallDialog(context, contact).show()
        }
    }

}
