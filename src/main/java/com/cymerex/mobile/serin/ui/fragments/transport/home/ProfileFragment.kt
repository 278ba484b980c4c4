/*
 * Shows the logged-in driver's profile: name, ids, birth date, license and physical-fitness expiry
 * dates, and state. A background task loads it once, when the view is created. onCreateView binds
 * the text views and the contact button, opens a progress dialog and starts the task with a JSON
 * request holding the session user id. The success callback stores the returned Driver in data,
 * which a contact click needs before it opens the call dialog. The error callback only closes the
 * dialog and shows a message.
 */
package com.cymerex.mobile.serin.ui.fragments.transport.home

import android.os.Bundle
import android.view.View
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.TransportRequest
import com.cymerex.mobile.serin.core.models.response.Driver
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.views.CallDialog
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetDriverProfileTask
import com.cymerex.mobile.serin.core.utils.MessageUtil
import org.ksoap2.serialization.PropertyInfo

class ProfileFragment : BaseFragment(), BackgroundTaskCallBack<Driver>, View.OnClickListener{

    var name: TextView? = null
    var dni: TextView? = null
    var cuil: TextView? = null

    var expPhysical: TextView? = null
    var expLicense: TextView? = null

    var birthday: TextView? = null
    var state: TextView? = null
    /**
     * Set only by a successful load and read by onClick.
     */
    var data: Driver? = null

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        name = findViewById(R.id.name) as TextView
        dni = findViewById(R.id.dni) as TextView
        cuil = findViewById(R.id.cuil) as TextView

        expPhysical = findViewById(R.id.expPhysical) as TextView
        expLicense = findViewById(R.id.expLicense) as TextView

        birthday = findViewById(R.id.birthday) as TextView
        state = findViewById(R.id.state) as TextView

        val contact = findViewById(R.id.contact)
        contact.setOnClickListener(this)

        // The dialog is shown before the task starts, so it covers the whole load. Nothing here
        // reloads, so the data stays as first loaded until the view is created again.
        showDialog()

        val task = GetDriverProfileTask(parent, this)
        task.setData(bind())
        task.execute()
    }

    /**
     * Builds the same request as the notifications screen: only the driver id, serialized with
     * Gson into one string property named by key_info. The order of the setters has no effect.
     */
    private fun bind(): PropertyInfo {
        val request = TransportRequest()
        request.idDriver = securityManager.session.idUser

        val pi = PropertyInfo()
        pi.setValue(Gson().toJson(request))
        pi.type = String::class.java
        pi.name = getString(R.string.key_info)

        return pi
    }

    override fun onResume() {
        // The title is set only when the host activity has an action bar.
        if (parent.supportActionBar != null) {
            parent.title = getString(R.string.profile)
        }

        super.onResume()
    }

    override fun showDialog() {
        if (isAdded && !isDetached) {
            dialog = ProgressDialog(parent)
            dialog!!.show()
        }

        super.showDialog()
    }

    override fun dismissDialog() {
        if (isAdded && !isDetached) {
            if (null != dialog) {
                dialog!!.dismiss()
            }
        }

        super.dismissDialog()
    }

    override fun runOnUIThread(result: Driver?) {
        if (isAdded && !isDetached) {
            dismissDialog()
            data = result

            // Dates arrive as text with a time after a space, and only the part before the first
            // space is kept. Example: "12/03/1980 00:00:00" gives "12/03/1980", which formatUI
            // turns from dd/MM/yyyy into the dd MMM yyyy form.
            val date = result!!.dateBirth!!.split(" ".toRegex())

            name!!.text = result.name
            birthday!!.text = DateUtil.formatUI(date[0], "dd/MM/yyyy", "dd MMM yyyy")
            dni!!.text = result.dni
            cuil!!.text = result.cuil

            // This raw value is overwritten further down by the formatted date or by the marker
            // text.
            expPhysical!!.text = result.dateExpirationFitPhysical

            // The marker string "SIN ASIGNAR" has no date to split, so it is shown as it is; any
            // other value is cut at its first space and formatted like the birth date.
            if(result.dateExpirationLicenseDrive.equals("SIN ASIGNAR") ){
                expLicense!!.text = result.dateExpirationLicenseDrive
            } else{
                var  dateLicense = result.dateExpirationLicenseDrive!!.split(" ".toRegex())
                expLicense!!.text = DateUtil.formatUI(dateLicense[0] , "dd/MM/yyyy" , "dd MMM yyyy")
            }

            if(result.dateExpirationFitPhysical.equals("SIN ASIGNAR") ){
                expPhysical!!.text = result.dateExpirationFitPhysical
            }else{
                var  datePhysical = result.dateExpirationFitPhysical!!.split(" ".toRegex())
                expPhysical!!.text = DateUtil.formatUI(datePhysical[0] , "dd/MM/yyyy" , "dd MMM yyyy")
            }

            state!!.text = result.state
        }
    }

    /**
     * On failure the dialog is closed and a message says so. The data field stays null, so the
     * contact button does nothing.
     */
    override fun runOnUIThread(e: Exception?) {
        dismissDialog()
        MessageUtil.with(parent).showLoadError(e)
    }

    override fun onClick(v: View?) {
        // The id check keeps clicks on other views from opening the dialog; CallDialog receives
        // the loaded Driver.
        if(v?.id == R.id.contact && data != null){

            CallDialog(parent, data!!).show()

        }
    }

    override fun getLayoutResource() = R.layout.fragment_home_profile

    companion object {

        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    /**
     * Each showDialog call replaces this reference; dismissDialog and onDestroyView close
     * whichever dialog it points to at that time.
     */
    private var dialog: ProgressDialog? = null
    private var TAG:String ="ProfileFragment"

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
