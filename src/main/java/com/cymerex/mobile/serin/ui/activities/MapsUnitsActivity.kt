/*
 * Shows a map with one marker per unit and a carousel of unit cards kept in step with it:
 * scrolling the carousel moves the camera to that unit and highlights its marker. onCreate binds
 * the carousel adapter to the empty dataSet, shows the progress dialog and asks for the map
 * asynchronously. onMapReady then styles the map and starts GetUnisMapsTask. Its success callback
 * fills dataSet and adds markers in the same order, so index i in the carousel, dataSet and
 * listMarker all mean the same unit. A failed load closes the screen.
 */
package com.cymerex.mobile.serin.ui.activities

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MenuItem

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.crashlytics.android.Crashlytics
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.adapters.UnitsMapsAdapter
import com.cymerex.mobile.serin.core.models.response.UnitMaps
import com.cymerex.mobile.serin.core.utils.IconsUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetUnisMapsTask
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import io.fabric.sdk.android.Fabric

class MapsUnitsActivity : OnMapReadyCallback, BaseActivity(),
    BackgroundTaskCallBack<List<UnitMaps>>,
    DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder> {

    private var TAG = "MapsUnitsActivity"

    /**
     * Null until onMapReady. The task starts only after that, so runOnUIThread and onScroll can
     * use maps!!.
     */
    private var maps: GoogleMap? = null
    private var adapter: UnitsMapsAdapter? = null
    private var items: DiscreteScrollView? = null
    private var dialog: ProgressDialog? = null

    /**
     * Shared by the adapter, runOnUIThread (which fills it) and onScroll (which indexes it by
     * carousel position).
     */
    private var dataSet: MutableList<UnitMaps> = mutableListOf()
    /**
     * Kept parallel to dataSet, so onScroll can re-colour the marker for a carousel position by
     * index.
     */
    private val listMarker: ArrayList<Marker> = arrayListOf()

    override fun getToolbarId(): Int = R.id.toolbar

    override fun getToolbarTitleId(): Int = R.id.title

    override fun getLayoutResourceId(): Int = R.layout.activity_units_maps

    override fun hasAccount(): Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        items = findViewById(R.id.items)

        // The adapter starts over the empty dataSet and is refreshed when results arrive.
        // ScaleTransformer shrinks off-centre cards to 80% of full size.
        items?.let {
            adapter = UnitsMapsAdapter(this, dataSet)
            it.adapter = adapter
            it.addScrollListener(this)
            it.setItemTransformer(
                ScaleTransformer.Builder().setMinScale(0.8f).build())
        }

        // The dialog stays up until one of the two runOnUIThread callbacks dismisses it.
        showDialog()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment

        //Preparamos el mapa
        mapFragment.getMapAsync(this)

    }

    override fun getAppBarId(): Int = R.id.toolbar_main

    override fun getImageId(): Int = 0

    override fun onResume() {
        if(supportActionBar != null) {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.units)
        }

        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * If the style resource is missing, the map keeps its default style and loading still goes
     * ahead.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        maps = googleMap

        try {
            googleMap!!.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this,
                    R.raw.style_json
                )
            )
        } catch (e: Resources.NotFoundException) {
        }


        GetUnisMapsTask(this, this).execute()
    }

    /**
     * Does nothing if the screen is already finishing. For three units, marker 0 gets the purple
     * pointer and markers 1 and 2 the plain one, and the camera goes to unit 0.
     */
    override fun runOnUIThread(result: List<UnitMaps>?) {
        if(!isFinishing) {
            dismissDialog()
            dataSet.addAll(result!!)
            adapter!!.changeDataSet(dataSet)

            val count: Int = result.size

            for (i in 0 until count) {
                val options = MarkerOptions()

                // A null lat or lng makes this line throw.
                options.position(LatLng(result.get(i).lat?.toDouble()!!, result.get(i).lng?.toDouble()!!))

                // The first unit starts out selected
                if(i == 0) {
                    options.icon(IconsUtil.bitmapDescriptorFromVector(this, R.drawable.ic_pointer_purple))
                } else {
                    options.icon(IconsUtil.bitmapDescriptorFromVector(this, R.drawable.ic_pointer))
                }

                val marker: Marker = maps!!.addMarker(options)
                // This is the same unit as result[i] only because dataSet was empty before addAll.
                marker.tag = dataSet[i]

                listMarker.add(marker)
            }

            // With an empty result there are no markers and the camera keeps its default position.
            if (result.isNotEmpty()) {
                setMoveCamera(result.get(0).lat?.toDouble()!!, result.get(0).lng?.toDouble()!!)
            }
        }
    }

    /**
     * Any loading failure closes the screen, and its progress dialog, instead of showing an empty
     * map.
     */
    override fun runOnUIThread(e: Exception?) {
        if(!isFinishing) {
            dismissDialog()
            finish()
        }
    }

    /**
     * Each call makes a new ProgressDialog and replaces the reference, so dismissDialog acts on
     * the latest one.
     */
    override fun showDialog() {
        if(!isFinishing) {
            dialog = ProgressDialog(this)

            if (dialog!!.isShowing)
                return
            dialog!!.show()
        }

        super.showDialog()
    }

    /**
     * Needs showDialog to have run first, because dialog!! throws while dialog is still null.
     */
    override fun dismissDialog() {
        if(!isFinishing) {
            dialog!!.dismiss()
        }

        super.dismissDialog()
    }

    /**
     * Back closes the screen directly and consumes the key without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * newPosition indexes both dataSet and listMarker. For example, scrolling to card 2 moves the
     * camera to dataSet[2], resets every marker, then turns marker 2 purple.
     */
    override fun onScroll(
        scrollPosition: Float,
        position: Int,
        newPosition: Int,
        currentHolder: RecyclerView.ViewHolder?,
        newCurrent: RecyclerView.ViewHolder?) {
        CommonLogger.log(TAG,"position: $newPosition", LogType.WARNING)
        setMoveCamera(dataSet[newPosition].lat?.toDouble()!!, dataSet[newPosition].lng?.toDouble()!!)

        // Reset every marker, then highlight the one for the current item
        listMarker.forEach {
            it.setIcon(IconsUtil.bitmapDescriptorFromVector(this, R.drawable.ic_pointer))
        }

        listMarker[newPosition].setIcon(IconsUtil.bitmapDescriptorFromVector(this, R.drawable.ic_pointer_purple))
    }

    /**
     * Animates to a close street-level view (zoom 18), rotated so east is at the top (bearing 90)
     * and tilted 30 degrees.
     */
    private fun setMoveCamera(latitud: Double, longitud: Double) {
        val cameraPosition = CameraPosition.Builder()
            .target(LatLng(latitud, longitud))
            .zoom(18f)
            .bearing(90f)
            .tilt(30f)
            .build()

        maps!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    companion object {
        /**
         * Starts the screen with a fade-in/fade-out transition and passes no extras.
         */
        fun open(parent: BaseActivity) {
            val intent = Intent(parent, MapsUnitsActivity::class.java)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent,
                android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }
}
