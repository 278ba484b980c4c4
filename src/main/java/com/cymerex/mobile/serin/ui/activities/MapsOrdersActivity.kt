/*
 * Shows one order's details and plots its route sheet's locations on a Google map. open() starts
 * the activity with the Order as an extra, and onCreate fills the text views, shows a progress
 * dialog and requests the map. When the map is ready, loadInformation sends the sheet route and
 * the selected radio filter to GetMapsSheetTask. That task's callback draws the markers and chains
 * GetInfoMapsSheetTask, which adds one more marker, dismisses the dialog and fits the camera. The
 * callbacks share maps, builder and dialog; changing the filter runs the load again, and a failure
 * in either task ends in loadError.
 */
package com.cymerex.mobile.serin.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.SheetRequest
import com.cymerex.mobile.serin.core.models.response.Location
import com.cymerex.mobile.serin.core.models.response.Order
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.utils.IconsUtil
import com.cymerex.mobile.serin.core.views.DialogPermission
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetInfoMapsSheetTask
import com.cymerex.mobile.serin.core.workers.GetMapsSheetTask

import io.fabric.sdk.android.Fabric

import kotlin.math.min

import org.ksoap2.serialization.PropertyInfo

/**
 * Serves as the map-ready callback, as the result callback for the first location task, and as the
 * click and radio-change listener.
 */
class MapsOrdersActivity : BaseActivity(), OnMapReadyCallback, BackgroundTaskCallBack<List<Location>>, View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {
    companion object {

        /**
         * Fades in over the caller; the Order travels as a Serializable extra, because onCreate
         * reads it back with getSerializable.
         */
        fun open(parent: BaseActivity, data: Order) {
            val intent = Intent(parent, MapsOrdersActivity::class.java)
            // This key must match the one checked and read in onCreate.
            intent.putExtra("com.lanlalor.mobile.framework:sheet_id", data)
            val options = ActivityOptionsCompat.
                makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
            ActivityCompat.startActivity(parent, intent, options)
        }


    }

    private var dataOrder: Order? = null
    private var filter: RadioGroup? = null
    private var dialog: ProgressDialog? = null
    /**
     * Filled once in onCreate; its width and height size the camera bounds and padding in the
     * second task's callback.
     */
    private val displaymetrics = DisplayMetrics()
    private var maps: GoogleMap? = null
    private var TAG: String = "MapsOrdersActivity"
    /**
     * Collects every plotted point so the camera can frame them all; each load of locations
     * replaces it with a new builder.
     */
    private var builder = LatLngBounds.Builder()

    private var order: TextView? = null
    private var name: TextView? = null
    private var sheetRoute: TextView? = null
    private var departure: TextView? = null
    private var distance: TextView? = null
    private var arrival: TextView? = null
    private var dateLoad: TextView? = null
    private var dateArrival: TextView? = null
    private var dateDischarge: TextView? = null
    private var product: TextView? = null
    private var kgs: TextView? = null
    private var state: TextView? = null
    private var rate: TextView? = null
    private var orderNumber: TextView? = null
    private var drive: TextView? = null
    private var unit: TextView? = null
    private var brand: TextView? = null
    private var associated: TextView? = null
    private var model: TextView? = null
    private var domain: TextView? = null
    private var type: TextView? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        // The metrics have to be read before any camera animation uses them.
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        if (intent.extras!=null) {
            if (!intent.extras!!.containsKey("com.lanlalor.mobile.framework:sheet_id")) {
                finish()
            }
        }else{
            finish()
        }
        // Reads back the Order that open stored; the cast expects exactly that extra.
        dataOrder =  intent.extras!!.getSerializable("com.lanlalor.mobile.framework:sheet_id") as Order

        order = findViewById(R.id.order)
        name = findViewById(R.id.name)
        sheetRoute = findViewById(R.id.sheetRoute)
        departure = findViewById(R.id.departure)
        distance = findViewById(R.id.distance)
        arrival = findViewById(R.id.arrival)
        dateLoad = findViewById(R.id.dateLoad)
        dateArrival = findViewById(R.id.dateArrival)
        dateDischarge = findViewById(R.id.dateDischarge)
        product = findViewById(R.id.product)
        kgs = findViewById(R.id.kgs)
        rate = findViewById(R.id.rate)
        state = findViewById(R.id.state)
        orderNumber = findViewById(R.id.orderNumber)
        drive = findViewById(R.id.drive)
        unit = findViewById(R.id.unit)
        brand = findViewById(R.id.brand)
        associated = findViewById(R.id.associated)
        model = findViewById(R.id.model)
        domain = findViewById(R.id.domain)
        type = findViewById(R.id.type)
        filter = findViewById(R.id.filter)
        filter!!.setOnCheckedChangeListener(this)
        order!!.text = getString(R.string.nu_order,dataOrder!!.numberOrden)
        orderNumber!!.text = getString(R.string.order_number_,dataOrder!!.numberOrder)

        sheetRoute!!.text = getString(R.string.nu_router,dataOrder!!.sheetRoute)

        name!!.text = dataOrder!!.client

        departure!!.text = dataOrder!!.origin

        distance!!.text = dataOrder!!.distance

        arrival!!.text = dataOrder!!.destination

        // Dates arrive as "date time suffix"; "NO POSEE" is shown as is
        if (dataOrder!!.dateLoad.equals("NO POSEE",true)) {
            dateLoad!!.text = dataOrder!!.dateLoad
        }else {
            // Expects at least three space-separated parts: the first is reformatted from
            // dd/MM/yyyy to dd MMM yyyy, and the next two are joined with no space on a second
            // line, so a time "10:30" and suffix "hs" show as "10:30hs".
            val dateLoadParts = dataOrder!!.dateLoad!!.split(" ".toRegex())
            dateLoad!!.text = DateUtil.formatUI(dateLoadParts[0],
                "dd/MM/yyyy","dd MMM yyyy")+"\n"+dateLoadParts[1]+dateLoadParts[2]
        }
        // Same date format and "NO POSEE" rule as dateLoad.
        if (dataOrder!!.dateArrival.equals("NO POSEE",true)) {
            dateArrival!!.text = dataOrder!!.dateArrival
        }else {
            val dateArrivalParts = dataOrder!!.dateArrival!!.split(" ".toRegex())
            dateArrival!!.text = DateUtil.formatUI(dateArrivalParts[0],
                "dd/MM/yyyy","dd MMM yyyy")+"\n"+dateArrivalParts[1]+dateArrivalParts[2]
        }
        // Same date format and "NO POSEE" rule as dateLoad.
        if (dataOrder!!.dateDischarge.equals("NO POSEE",true)) {
            dateDischarge!!.text = dataOrder!!.dateDischarge
        }else {
            val dateDischargeParts = dataOrder!!.dateDischarge!!.split(" ".toRegex())
            dateDischarge!!.text = DateUtil.formatUI(dateDischargeParts[0],
                "dd/MM/yyyy","dd MMM yyyy")+"\n"+dateDischargeParts[1]+dateDischargeParts[2]
        }

        product!!.text = dataOrder!!.product

        kgs!!.text = dataOrder!!.kgs

        state!!.text = dataOrder!!.state

        // The rate is shown through the price format string rather than as raw text.
        rate!!.text = getString(R.string.price,dataOrder!!.rate)

        drive!!.text = dataOrder!!.driver

        unit!!.text = dataOrder!!.idUnit

        brand!!.text = dataOrder!!.brand

        associated!!.text = dataOrder!!.associated

        model!!.text = dataOrder!!.model

        domain!!.text = dataOrder!!.domain

        type!!.text = dataOrder!!.type


        // The dialog stays up until the second task's callback or loadError dismisses it.
        showDialog()
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs once the map exists; only then does any loading start.
        mapFragment.getMapAsync(this)
    }

    override fun onResume() {
        if (supportActionBar!=null) {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            // Only set when an action bar exists; it uses dataOrder, which onCreate has already
            // filled.
            title = getString(R.string.nu_order_, dataOrder!!.numberOrden)
        }
        super.onResume()
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            // Home finishes the activity, but the item still goes on to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getImageId(): Int {
        return 0
    }

    /**
     * This layout has to hold every view id looked up in onCreate and the map fragment R.id.map.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_maps_orders
    }

    override fun getAppBarId(): Int {
        return R.id.toolbar_main
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return R.id.title

    }

    override fun hasAccount(): Boolean {
        return true
    }
    override fun onMapReady(map: GoogleMap?) {
        maps = map
        // If the style resource is missing, the exception is swallowed, the map keeps its default
        // look and loading still goes ahead.
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            map!!.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this, R.raw.style_json))
        } catch (e: Resources.NotFoundException) {
        }
        // Starting here guarantees maps is set before the result callbacks call maps!!.
        loadInformation()
    }

    /**
     * Runs from onMapReady and again on every filter change, each time with a fresh task.
     */
    private fun loadInformation(){
        val task = GetMapsSheetTask(this, this)
        task.setData(bind())
        task.execute()
    }

    /**
     * Wraps a SheetRequest as a JSON string in a PropertyInfo named by the key_info resource; both
     * tasks send this same payload.
     */
    private fun bind(): PropertyInfo {
        val sheet = SheetRequest()
        // The sheet route is text in Order and has to parse as an Int, or toInt throws
        // NumberFormatException.
        sheet.sheetRoute = dataOrder!!.sheetRoute!!.toInt()
        // The km button maps to 1 and the date button to 2; any other id, including -1 when
        // nothing is checked, maps to 0.
        val filterData = when(filter!!.checkedRadioButtonId) {
            R.id.filterKm -> 1
            R.id.filterDate -> 2
            else ->  0
        }
        sheet.filter = filterData
        val pi = PropertyInfo()
        pi.value = Gson().toJson(sheet)
        pi.type = String::class.java
        pi.name = getString(R.string.key_info)

        // Logs the request JSON at warning level.
        CommonLogger.log(TAG,Gson().toJson(sheet),LogType.WARNING)
        return pi
    }

    /**
     * Each load clears the map and the camera bounds before adding one marker per returned
     * location. The map is always set here, because loadInformation first runs from onMapReady.
     */
    override fun runOnUIThread(result: List<Location>?) {
        // Once the activity is finishing, the result is ignored and no map or dialog calls are
        // made.
        if(!isFinishing) {
            maps!!.clear()
            builder = LatLngBounds.Builder()
            // An empty list adds no markers, but the follow-up request still runs; result itself
            // must not be null.
            for (i in 0 until result!!.size) {
                // Latitude and longitude come as text and are parsed to doubles, once for the
                // bounds and once for the marker.
                builder.include(LatLng(result[i].lat!!.toDouble(), result[i].lng!!.toDouble()))
                val info = MarkerOptions()
                info.position(LatLng(result[i].lat!!.toDouble(), result[i].lng!!.toDouble()))
                    .title(result[i].title)
                info.icon(
                    IconsUtil.bitmapDescriptorFromVector(
                        this,
                        R.drawable.ic_pointer
                    )
                )
                maps!!.addMarker(info)
            }
            // The second request reuses the same sheet and filter. Its single location gets the
            // purple pointer and closes the progress dialog, so the dialog stays up until this
            // task answers; its failure ends in the same error dialog as the first request's.
            val task =
                GetInfoMapsSheetTask(this, object : BackgroundTaskCallBack<Location?> {
                    // Runs after the first task has drawn its markers, so builder already holds
                    // their points.
                    override fun runOnUIThread(result: Location?) {
                        if (!isFinishing) {
                            dismissDialog()
                            try {
                                // Any exception here, such as a null result or unparsable
                                // coordinates, skips the purple marker and the camera move; the
                                // dialog has already been dismissed.
                                builder.include(LatLng(result!!.lat!!.toDouble(), result.lng!!.toDouble()))
                                val info = MarkerOptions()
                                info.position(LatLng(result.lat!!.toDouble(), result.lng!!.toDouble()))
                                    .title(result.title)
                                info.icon(
                                    IconsUtil.bitmapDescriptorFromVector(
                                        this@MapsOrdersActivity,
                                        R.drawable.ic_pointer_purple
                                    )
                                )
                                maps!!.addMarker(info)
                                // The bounds are fitted into the full screen size, with padding of
                                // 40% of the shorter side, so 1080 by 1920 pixels gives (1080 ×
                                // 0.40) = 432 pixels.
                                maps!!.animateCamera(
                                    CameraUpdateFactory.newLatLngBounds(
                                        builder.build(), displaymetrics.widthPixels, displaymetrics.heightPixels,
                                        (min(
                                            displaymetrics.widthPixels,
                                            displaymetrics.heightPixels
                                        ) * 0.40).toInt()
                                    )
                                )
                            } catch (e: Exception) {
                            }
                        }
                    }

                    // A failed second request ends in the same error dialog as a failed first one.
                    override fun runOnUIThread(e: Exception?) {
                        if (!isFinishing) {
                            loadError()
                        }
                    }
                })
            // Calls bind again, so the request uses whichever filter is checked at this moment.
            task.setData(bind())
            task.execute()
        }

    }

    /**
     * A failed first request never draws markers or starts the second task.
     */
    override fun runOnUIThread(e: Exception?) {
        if(!isFinishing) {
            loadError()
        }
    }

    /**
     * Dismisses the progress dialog first so it does not stay under the error dialog, which can't
     * be cancelled.
     */
    private fun loadError(){
        dismissDialog()
        val dp = DialogPermission(
            this, this, getString(R.string.error_general),
            getString(R.string.error_syncronize)
        )
        dp.setGif(R.mipmap.location)
        dp.enableCancelButton(false)
        dp.show()
    }


    /**
     * Creates a new ProgressDialog on each call and keeps it in dialog so dismissDialog can close
     * it; super runs either way.
     */
    override fun showDialog(){
        if(!isFinishing) {

            dialog = ProgressDialog(this)
            if (dialog!!.isShowing) {
                return
            }
            dialog!!.show()
        }
        super.showDialog()
    }
    /**
     * Dismisses whichever dialog showDialog stored last; super runs even while finishing.
     */
    override fun dismissDialog(){
        if(!isFinishing) {
            dialog!!.dismiss()
        }
        super.dismissDialog()
    }

    /**
     * Back finishes at once and consumes the event; other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Either the accept id or the cancel id finishes the activity; other ids do nothing.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.accept -> {
                finish()
            }
            R.id.cancel -> {
                finish()
            }
        }
    }

    /**
     * Any checked change reloads with the new filter, and the result callback clears the old
     * markers before drawing.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        loadInformation()
    }


}
