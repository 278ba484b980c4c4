/*
 * An uncancelable dialog that fills the title, message, optional image and two buttons of
 * layout_dialog_permission in onCreate. setGif and enableCancelButton only store values that
 * onCreate reads, so they take effect only when called before the dialog is first shown. Both
 * buttons close it and pass the click on, so the caller tells them apart by view id.
 */
package com.cymerex.mobile.serin.core.views

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymerex.mobile.serin.R

class DialogPermission(context: Context, private val listener: View.OnClickListener, private val title: String, private val message: String): AlertDialog(context), View.OnClickListener {

    /**
     * 0 means no image is set, and the layout's own image is kept.
     */
    private var gif = 0
    private var cancelEnabled = true

    init {
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_permission)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<TextView>(R.id.title)!!.text = title
        findViewById<TextView>(R.id.message)!!.text = message
        if (gif != 0) {
            findViewById<ImageView>(R.id.gif)!!.setImageResource(gif)
        }
        findViewById<View>(R.id.accept)!!.setOnClickListener(this)
        val cancel = findViewById<View>(R.id.cancel)!!
        cancel.setOnClickListener(this)
        // GONE, not INVISIBLE, so a hidden cancel button leaves no gap.
        cancel.visibility = if (cancelEnabled) View.VISIBLE else View.GONE
    }

    fun setGif(resId: Int) {
        gif = resId
    }

    fun enableCancelButton(enable: Boolean) {
        cancelEnabled = enable
    }

    // The dialog closes first, then the listener gets the clicked button.
    override fun onClick(v: View?) {
        dismiss()
        listener.onClick(v)
    }
}
