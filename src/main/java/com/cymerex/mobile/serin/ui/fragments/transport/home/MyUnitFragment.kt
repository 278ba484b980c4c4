/*
 * Shows the details of the unit for the signed-in user's id and offers a menu action that opens a
 * map for its domain. Once the views are bound in onCreateView, GetMyUnitTask is started with a
 * JSON TransportRequest, and this fragment receives the outcome. A successful result is stored in
 * data and copied into the text views, with date fields reformatted unless they read "SIN
 * ASIGNAR". The maps action reads the stored domain, so it does nothing until a result has
 * arrived. Errors are shown through MessageUtil.showLoadError.
 */
package com.cymerex.mobile.serin.ui.fragments.transport.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.TextView
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.TransportRequest
import com.cymerex.mobile.serin.core.models.response.Unit
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.transport.GetMyUnitTask
import com.cymerex.mobile.serin.ui.activities.MapsActivity
import com.cymerex.mobile.serin.core.utils.MessageUtil
import org.ksoap2.serialization.PropertyInfo

class MyUnitFragment : BaseFragment(), BackgroundTaskCallBack<Unit>, View.OnClickListener {

    // Atributes
    private var TAG = "MyUnitFragment"
    private var unit : TextView? = null
    private var type : TextView? = null
    private var brand : TextView? = null
    private var domain : TextView? = null
    private var model : TextView? = null
    private var associated : TextView? = null
    private var state : TextView? = null
    private var drivers : TextView? = null
    private var dateRoute : TextView? = null
    private var insuranceCivil : TextView? = null
    private var insuranceLoad : TextView? = null
    private var dateTechnicalInspection : TextView? = null
    private var data: Unit? = null
    private var dialog: ProgressDialog? = null

    companion object{
        fun newInstance() : MyUnitFragment {
            return MyUnitFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_home_units
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        // Without this flag the framework would not call onCreateOptionsMenu for this fragment, so
        // the maps action would not appear.
        setHasOptionsMenu(true)
        unit = findViewById(R.id.unit) as TextView
        type = findViewById(R.id.type) as TextView
        brand = findViewById(R.id.brand) as TextView
        domain = findViewById(R.id.domain) as TextView
        model = findViewById(R.id.model) as TextView
        associated = findViewById(R.id.associated) as TextView
        state = findViewById(R.id.state) as TextView
        drivers = findViewById(R.id.drivers) as TextView
        dateRoute = findViewById(R.id.dateRoute) as TextView
        insuranceCivil = findViewById(R.id.insuranceCivil) as TextView
        insuranceLoad = findViewById(R.id.insuranceLoad) as TextView
        dateTechnicalInspection = findViewById(R.id.dateTechnicalInspection) as TextView
        // The task starts only after every view is looked up, because runOnUIThread writes to all
        // of them with non-null assertions.
        GetMyUnitTask(parent, this).apply {
            setData(bind())
            execute()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Any items already in the menu are removed, so only the entries from menu_maps are shown.
        menu!!.clear()
        inflater!!.inflate(R.menu.menu_maps, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun bind(): PropertyInfo {
        val bodyRequest = TransportRequest()
        // The driver is identified by the session's user id, the same value LoginFragment sends
        // when it fetches the unit for role 2.
        bodyRequest.idDriver = securityManager.session.idUser
        val propertyInfo = PropertyInfo()
        propertyInfo.value = Gson().toJson(bodyRequest)
        propertyInfo.type = String::class.java
        propertyInfo.name = getString(R.string.key_info)
        return propertyInfo
    }

    override fun onResume() {
        // The title is only set when the host activity has an action bar.
        if(parent.supportActionBar!= null)
            parent.title = getString(R.string.my_unit)
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            R.id.actionMaps -> {
                // Does nothing until a result has arrived with a domain; data is only set in
                // runOnUIThread.
                data?.domain?.let { MapsActivity.open(parent, it) }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun runOnUIThread(result: Unit?) {

        if(isAdded && !isDetached){
            // Stored so the maps action in onOptionsItemSelected can read the domain later.
            data = result

            unit!!.text = result!!.id
            type!!.text = result.type
            brand!!.text = result.brand
            domain!!.text = result.domain
            model!!.text = result.model
            associated!!.text = result.associated
            drivers!!.text = result.driver
            state!!.text = result.state

            // Values marked "SIN ASIGNAR" are shown as-is, dates are reformatted
            if(result.dateRoute.equals("SIN ASIGNAR", true))
                dateRoute!!.text = result.dateRoute
            else{
                // The value is split on spaces and only the first piece is passed on, so any time
                // part after the date is dropped; DateUtil.formatUI then reads that piece as
                // dd/MM/yyyy and writes it as dd MMM yyyy.
                val date = result.dateRoute!!.split(" ".toRegex())
                dateRoute!!.text = DateUtil.formatUI(date[0], "dd/MM/yyyy", "dd MMM yyyy")
            }
            // The two insurance dates and the inspection date below go through the same check and
            // conversion as the route date.
            if(result.dateInsuranceCivilLiability.equals("SIN ASIGNAR", true))
                insuranceCivil!!.text = result.dateInsuranceCivilLiability
            else{
                val date = result.dateInsuranceCivilLiability!!.split(" ".toRegex())
                insuranceCivil!!.text = DateUtil.formatUI(date[0], "dd/MM/yyyy", "dd MMM yyyy")
            }
            if(result.dateInsuranceLoad.equals("SIN ASIGNAR", true))
                insuranceLoad!!.text = result.dateInsuranceLoad
            else{
                val date = result.dateInsuranceLoad!!.split(" ".toRegex())
                insuranceLoad!!.text = DateUtil.formatUI(date[0], "dd/MM/yyyy", "dd MMM yyyy")
            }
            if(result.dateTechnicalInspection.equals("SIN ASIGNAR", true))
                dateTechnicalInspection!!.text = result.dateTechnicalInspection
            else{
                val date = result.dateTechnicalInspection!!.split(" ".toRegex())
                dateTechnicalInspection!!.text = DateUtil.formatUI(date[0], "dd/MM/yyyy", "dd MMM yyyy")
            }

        }
    }

    override fun runOnUIThread(e: Exception?) {
        // Only isAdded is checked here, while the result path also requires the fragment not to be
        // detached.
        if(isAdded){
            MessageUtil.with(parent).showLoadError(e)
        }
    }

    override fun onClick(view: View?) {
        view!!.id
    }

    private fun bindStatus(): PropertyInfo? {
        return PropertyInfo()
    }

    override fun showDialog() {
        if(isAdded && !isDetached) {
            // Each call builds and shows a new dialog and stores it in dialog, where dismissDialog
            // later finds it.
            dialog = ProgressDialog(parent)
            dialog!!.show()
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        // The dismiss is skipped when the fragment is detached or no dialog has been made;
        // super.dismissDialog runs in every case.
        if(isAdded && !isDetached && dialog != null) {
            dialog!!.dismiss()
        }
        super.dismissDialog()
    }
}
