/*
 * Shows the details of one unit passed in through the intent and lets the user change that unit's
 * state. In onCreate the activity reads the unit extra, shows a progress dialog and loads the list
 * of states. Only after the states arrive does it fill the spinner, select the unit's current
 * state and request the unit details, which come back to this activity's own runOnUIThread
 * overloads. The change-state button sends the unit id and the selected state id through
 * UpdateStateTask. The fields data, dataSet and dialog are shared by these steps, and every
 * callback does nothing once the activity is finishing.
 */
package com.cymerex.mobile.serin.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.AppCompatSpinner
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.views.Button
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.StateRequest
import com.cymerex.mobile.serin.core.models.doRequest.UnitRequest
import com.cymerex.mobile.serin.core.models.response.State
import com.cymerex.mobile.serin.core.models.response.Status
import com.cymerex.mobile.serin.core.models.response.Unit
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetDetailsUnitTask
import com.cymerex.mobile.serin.core.workers.GetStatesTask
import com.cymerex.mobile.serin.core.workers.UpdateStateTask

import io.fabric.sdk.android.Fabric

import java.util.ArrayList

import org.ksoap2.serialization.PropertyInfo

/**
 * The activity is itself the callback for GetDetailsUnitTask, so the two runOnUIThread overloads
 * near the end receive the unit details or the failure.
 */
class UnitsActivity : BaseActivity(), BackgroundTaskCallBack<Unit>, View.OnClickListener {

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_unit
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return R.id.title
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun getAppBarId(): Int {
        return R.id.toolbar_main
    }

    companion object {

        /**
         * Stores the unit as a serializable extra under the same key that onCreate checks and
         * reads, so the two strings must stay equal; the screen opens with a fade in and fade out.
         */
        fun open(parent: BaseActivity, data: Unit) {
            val intent = Intent(parent, UnitsActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:unit", data)

            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        // Each branch where the intent, its extras or the unit key is absent calls finish(); the
        // rest of onCreate still runs after that call.
        if (intent != null) {
            if (intent!!.extras != null) {
                if (!intent!!.extras!!.containsKey("com.lanlalor.mobile.framework:unit")) {
                    finish()
                }
            } else {
                finish()
            }
        } else {
            finish()
        }

        // The dialog opened here is dismissed by the failure callback of the states task or by
        // either callback of the details task.
        showDialog()
        // The extra is cast straight to Unit, so the sender must put a Unit under this key, as
        // open does.
        data = intent.extras!!.getSerializable("com.lanlalor.mobile.framework:unit") as Unit

        unit = findViewById(R.id.unit)
        type = findViewById(R.id.type)
        brand = findViewById(R.id.brand)
        domain = findViewById(R.id.domain)
        model = findViewById(R.id.model)
        associated = findViewById(R.id.associated)
        state = findViewById(R.id.state)
        drivers = findViewById(R.id.drivers)
        dateRoute = findViewById(R.id.dateRoute)
        insuranceCivil = findViewById(R.id.insuranceCivil)
        insuranceLoad = findViewById(R.id.insuranceLoad)
        dateTechnicalInspection = findViewById(R.id.dateTechnicalInspection)

        status = findViewById(R.id.states)
        // Clicks on the change-state button go to onClick below.
        findViewById<Button>(R.id.changeState).setOnClickListener(this@UnitsActivity)

        // States are loaded before the details, so dataSet and the spinner adapter already hold
        // the same list when the details and any state change are handled.
        GetStatesTask(this, object : BackgroundTaskCallBack<List<State>> {
            override fun runOnUIThread(result: List<State>?) {
                if (!this@UnitsActivity.isFinishing) {
                    // The adapter gets the same list as dataSet, so a spinner position is also an
                    // index into dataSet.
                    dataSet = result!!
                    findViewById<AppCompatSpinner>(R.id.states).adapter = ArrayAdapter(this@UnitsActivity, R.layout.layout_spinner, result)

                    // Picks the first state whose name matches the unit's state, ignoring case, so
                    // "active" matches "ACTIVE"; if no name matches, the spinner keeps its default
                    // selection.
                    for (i in 0 until result.size) {
                        if (result[i].state.equals(data!!.state, true)) {
                            findViewById<AppCompatSpinner>(R.id.states).setSelection(i, true)
                            break
                        }
                    }

                    // The details request is started only after a successful states load; if that
                    // load fails, the screen closes and no details are requested.
                    GetDetailsUnitTask(this@UnitsActivity, this@UnitsActivity).apply {
                        this.setData(bind())
                    }.execute()
                }
            }

            // If the states cannot be loaded, the dialog is dismissed and the screen closes.
            override fun runOnUIThread(e: Exception?) {
                if (!this@UnitsActivity.isFinishing) {
                    dismissDialog()
                    finish()
                }
            }
        }).execute()

    }
    /**
     * Create menu in ActionBar
     * @param menu Contain MenuItem to be load
     * @return result of the superclass implementation.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first keeps menu_maps items from appearing twice if the menu is built again.
        menu.clear()
        menuInflater.inflate(R.menu.menu_maps, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Builds the details request as a string property: a UnitRequest holding the unit id,
     * serialized to JSON, under the name from the key_info resource.
     */
    private fun bind(): PropertyInfo {

        val request = UnitRequest().apply {
            this.idUnit = data!!.id
        }

        return PropertyInfo().apply {
            this.value = Gson().toJson(request)
            this.type = String::class.java
            this.name = getString(R.string.key_info)
        }
    }

    /**
     * The view fields are null until onCreate assigns them, so code that uses them must run after
     * onCreate.
     */
    private var unit: TextView? = null
    private var type: TextView? = null
    private var brand: TextView? = null
    private var domain: TextView? = null
    private var model: TextView? = null
    private var associated: TextView? = null
    private var state: TextView? = null
    private var drivers: TextView? = null
    private var dateRoute: TextView? = null
    private var insuranceCivil: TextView? = null
    private var insuranceLoad: TextView? = null
    private var dateTechnicalInspection: TextView? = null
    private var status : AppCompatSpinner? = null

    /**
     * Holds the states in spinner order; bindStatus and the state-change success callback index it
     * with the spinner's selected position.
     */
    private var dataSet : List<State> = ArrayList()
    /**
     * Set from the intent in onCreate and later replaced by the details result, which keeps the
     * same id.
     */
    private var data: Unit? = null
    private var dialog: ProgressDialog? = null

    /**
     * Each call creates and shows a new ProgressDialog, and only the newest one is kept in dialog.
     */
    override fun showDialog() {
        if (!this.isFinishing) {
            dialog = ProgressDialog(this@UnitsActivity).apply {
                this.show()
            }
        }
        super.showDialog()
    }

    /**
     * Only the dialog kept in the field is dismissed; an earlier one replaced by a later
     * showDialog call is not reached here.
     */
    override fun dismissDialog() {
        if (!this.isFinishing && dialog != null) {
            dialog!!.dismiss()
        }
        super.dismissDialog()
    }

    override fun onResume() {
        if (supportActionBar != null ) {
            // Uses data, which onCreate sets before onResume runs, to put the unit's domain in the
            // title.
            title = getString(R.string.unit_is, data!!.domain)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }

    /**
     * Listener onClick in item of menu
     * @param item MenuItem selected
     * @return result of the superclass implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // After either case the item is still passed to the superclass, whose result is returned.
        when (item!!.itemId) {
            R.id.actionMaps -> {
                MapsActivity.open(this@UnitsActivity, data!!)
            }

            android.R.id.home -> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Closes the screen when the back key is pressed.
     * @param keyCode code key selected.
     * @param event active event.
     * @return true if the back key was handled, otherwise the superclass result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun hasAccount(): Boolean {
        return false
    }

    override fun runOnUIThread(result: Unit?) {
        if (!this@UnitsActivity.isFinishing) {
            dismissDialog()
            // Copies the id from the intent's unit onto the result, so later requests and the unit
            // field use that id whatever the response holds.
            result!!.id = data!!.id
            data = result

            unit!!.text = data!!.id
            type!!.text = result.type
            brand!!.text = result.brand
            domain!!.text = result.domain
            model!!.text = result.model
            associated!!.text = result.associated
            drivers!!.text = result.driver
            state!!.text = result.state

            // A date equal to "SIN ASIGNAR" (ignoring case) is shown as is; any other value is
            // split on spaces and only the first part is kept, so a time after a space is dropped.
            // That part is then reformatted from the dd/MM/yyyy pattern to dd MMM yyyy.
            if (result.dateRoute.equals("SIN ASIGNAR", true)) {
                dateRoute!!.text = result.dateRoute
            } else {
                dateRoute!!.text = DateUtil.formatUI(result.dateRoute!!.split(" ".toRegex())[0], "dd/MM/yyyy", "dd MMM yyyy")
            }

            if (result.dateInsuranceCivilLiability.equals("SIN ASIGNAR", true)) {
                insuranceCivil!!.text = result.dateInsuranceCivilLiability
            } else {
                insuranceCivil!!.text = DateUtil.formatUI(result.dateInsuranceCivilLiability!!.split(" ".toRegex())[0], "dd/MM/yyyy", "dd MMM yyyy")
            }


            if (result.dateInsuranceLoad.equals("SIN ASIGNAR", true)) {
                insuranceLoad!!.text = result.dateInsuranceLoad
            } else {
                insuranceLoad!!.text = DateUtil.formatUI(result.dateInsuranceLoad!!.split(" ".toRegex())[0], "dd/MM/yyyy", "dd MMM yyyy")
            }

            if (result.dateTechnicalInspection.equals("SIN ASIGNAR", true)) {
                dateTechnicalInspection!!.text = result.dateTechnicalInspection
            } else {
                dateTechnicalInspection!!.text = DateUtil.formatUI(result.dateTechnicalInspection!!.split(" ".toRegex())[0], "dd/MM/yyyy", "dd MMM yyyy")
            }
        }
    }

    /**
     * A failure while loading the details dismisses the dialog and closes the screen.
     */
    override fun runOnUIThread(e: Exception?) {
        if (!this@UnitsActivity.isFinishing) {
            dismissDialog()
            finish()
        }
    }

    override fun onClick(view: View?) {
        when(view!!.id) {
            R.id.changeState -> {
                // With no states loaded there is none to pick, so the change fails at once.
                if (status!!.selectedItemPosition < 0) {
                    MessageUtil.with(this@UnitsActivity).show(R.string.error_general, R.string.error_change_status, R.color.bg_red_ff0000)
                    return
                }
                // The dialog is shown only after the selection check passes, so the early return
                // leaves no dialog open.
                showDialog()
                UpdateStateTask(this@UnitsActivity, object : BackgroundTaskCallBack<Status> {
                    override fun runOnUIThread(result: Status?) {
                        if (!this@UnitsActivity.isFinishing) {
                            dismissDialog()
                            MessageUtil.with(this@UnitsActivity).show(R.string.success_general, R.string.success_change_state, R.color.bg_purple_712168)

                            // Reads the spinner position when the response arrives, not when the
                            // request was sent, and shows that state's name as the unit's state.
                            state!!.text = dataSet[findViewById<AppCompatSpinner>(R.id.states).selectedItemPosition].state
                        }
                    }

                    // On failure the state text keeps its previous value and only an error message
                    // is shown.
                    override fun runOnUIThread(e: Exception?) {
                        if (!this@UnitsActivity.isFinishing) {
                            dismissDialog()
                            MessageUtil.with(this@UnitsActivity).show(R.string.error_general, R.string.error_change_status, R.color.bg_red_ff0000)
                        }
                    }
                }).apply {
                    this.setData(bindStatus())
                }.execute()
            }
        }
    }

    /**
     * Builds the state-change request from the unit id and the id of the state at the spinner's
     * selected position; onClick checks that this position is not negative before calling it.
     */
    private fun bindStatus(): PropertyInfo {

        val request = StateRequest().apply {
            this.idUnit = data!!.id
            this.idState = dataSet [status!!.selectedItemPosition].idState
        }

        return PropertyInfo().apply {
            this.name = getString(R.string.key_info)
            this.type = String::class.java
            this.value = Gson().toJson(request)
        }
    }
}
