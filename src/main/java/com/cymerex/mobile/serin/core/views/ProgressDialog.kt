/*
 * An uncancelable dialog showing layout_progress_dialog on a transparent window; back and outside
 * touches leave it open, so the code that shows it must dismiss it.
 */
package com.cymerex.mobile.serin.core.views

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import com.cymerex.mobile.serin.R

class ProgressDialog(context: Context): AlertDialog(context) {

    init {
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_progress_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
