/*
 * Shows a driver's DNI, name, CUIL and telephone in a dialog whose buttons close it, open the
 * dialer, or open a WhatsApp chat to that number. onCreate fills the views from the Driver and
 * sets this dialog as listener for all three buttons; onClick routes by view id, and both contact
 * actions require data.telephone to be non-null.
 */
package com.cymerex.mobile.serin.core.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.response.Driver

class CallDialog(context: Context, private val data: Driver): AlertDialog(context), View.OnClickListener {

    private var dni: TextView? = null
    private var name: TextView? = null
    private var cuil: TextView? = null
    private var phone: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_call)
        dni = findViewById(R.id.dni)
        name = findViewById(R.id.name)
        cuil = findViewById(R.id.cuil)
        phone = findViewById(R.id.phone)

        // Each text field is filled only if the layout contains that id; a missing view is simply
        // left unset.
        if(dni != null) {
            dni!!.text = context.getString(R.string.dni_, data.dni)
        }

        if(name != null) {
            name!!.text = data.name
        }

        if(cuil != null) {
            cuil!!.text = context.getString(R.string.cuil_, data.cuil)
        }

        if(phone != null) {
            phone!!.text = data.telephone
        }

        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<ImageView>(R.id.close)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.call)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.whatsapp)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.close -> {
                dismiss()
            }

            R.id.call -> {
                phone(data.telephone!!)
            }

            R.id.whatsapp -> {
                whatsapp(data.telephone!!)
            }
        }
    }

    private fun phone(phone: String) {
        // ACTION_DIAL opens the dialer with the number prefilled but does not place the call
        // itself.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun whatsapp(phone: String) {
        try {
            val uri = Uri.parse("smsto:$phone")
            val intent = Intent(Intent.ACTION_SENDTO, uri)

            intent.putExtra(Intent.EXTRA_TEXT, "Buenas Sr. ${data.name}")
            // Pinning the package makes startActivity throw when WhatsApp is not installed; the
            // catch only logs it, so the tap then does nothing.
            intent.setPackage("com.whatsapp")

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
