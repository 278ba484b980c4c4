/*
 * Shows a block of HTML text that is loaded in the background. onCreateView binds the text view,
 * opens a progress dialog and starts GetInformationTask with this fragment as its callback. Each
 * runOnUIThread overload closes the dialog, then either renders the message as HTML or reports the
 * load error. Both overloads act only while the fragment is added and not detached.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.home

import android.os.Build
import android.os.Bundle
import android.text.Html
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.response.Message
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetInformationTask
import com.cymerex.mobile.serin.core.utils.MessageUtil

class InformationFragment : BaseFragment(), BackgroundTaskCallBack<Message> {

    private var warning: TextView? = null
    private var dialog: ProgressDialog? = null
    private var TAG = "InformationFragment"

    companion object {
        fun newInstance(): InformationFragment = InformationFragment()
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        warning = findViewById(R.id.warning) as TextView
        showDialog()
        // Started only after warning is bound, because the success callback writes into it.
        GetInformationTask(getParent(), this).execute()
    }

    override fun onResume() {
        if (getParent() != null) {

            // The title is set only when the host activity has a support action bar; otherwise the
            // current title is left unchanged.
            if (getParent().supportActionBar != null)
                setTitle(getString(R.string.warning_import))
        }
        super.onResume()
    }

    override fun runOnUIThread(result: Message?) {
        if (isAdded && !isDetached) {
            dismissDialog()
            // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N), so
            // older releases use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                warning!!.text = Html.fromHtml(result!!.text, Html.FROM_HTML_MODE_LEGACY)
            else
                warning!!.text = Html.fromHtml(result!!.text)
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (isAdded && !isDetached) {
            dismissDialog()
            MessageUtil.with(parent).showLoadError(e)
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_information

    override fun showDialog() {

        if (isAdded && !isDetached) {
            // A dialog is built and shown only while the field is still null; dismissDialog below
            // leaves the field set after dismissing.
            if (dialog == null) {
                dialog = ProgressDialog(getParent())
                dialog?.let { it.show() }
            }
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        if (isAdded && !isDetached) {
            if (dialog != null) {
                // Dismisses only a dialog that is still on screen.
                if (dialog?.isShowing!!) dialog?.dismiss()
            }
        }
        super.dismissDialog()
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
