/*
 * Shows one unit's details on a card and its position as a marker on a Google map. The companion's
 * open functions start the screen with either a serialized Unit or just its domain, and onCreate
 * reads whichever extra is present. The card is filled right away from a Unit, or after a
 * GetDomainUnitTask request when only the domain is known. onMapReady stores the map, styles it
 * and requests the unit again. Each answer lands in runOnUIThread, which refills the card and
 * places the marker and camera only once `maps` is assigned; an error closes the screen.
 */
package com.cymerex.mobile.serin.ui.activities

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.CardView
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.DomainRequest
import com.cymerex.mobile.serin.core.models.response.Unit
import com.cymerex.mobile.serin.core.utils.IconsUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetDomainUnitTask

import io.fabric.sdk.android.Fabric


import org.ksoap2.serialization.PropertyInfo

/**
 *
 * Define las acciones y configuración del [GoogleMap].
 *
 * Zoom inicial del mapa 18f.
 *
 * @see com.google.android.gms.maps.SupportMapFragment
 * @see android.support.v4.app.Fragment
 *
 * @see ProgressDialog
 *
 */
class MapsActivity : BaseActivity(), OnMapReadyCallback, BackgroundTaskCallBack<Unit> {

  /**
   * Assigned only in onMapReady; runOnUIThread checks isInitialized before drawing on it.
   */
  private lateinit var maps: GoogleMap

  /**
   * The unit currently shown; every request answer replaces it, and its domain is what bindDomain
   * sends.
   */
  private lateinit var dataUnit: Unit
  /**
   * Replaced by a new ProgressDialog on each showDialog call; dismissDialog only reaches the
   * latest one.
   */
  private var dialog: ProgressDialog? = null

  private var viewUnit: CardView? = null
  private var unit: TextView? = null

  private var type: TextView? = null
  private var brand: TextView? = null
  private var domain: TextView? = null

  private var model: TextView? = null
  private var associated: TextView? = null
  private var state: TextView? = null

  private  var drivers: TextView? = null

  override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)
    Fabric.with(this, Crashlytics())
    // The screen needs one of the two extras that the open functions set; with neither, it closes
    // before any view is bound.
    if (!intent.extras!!.containsKey("com.lanlalor.mobile.framework:unit") and
        !intent.extras!!.containsKey("com.lanlalor.mobile.framework:unit_id")) {

      finish()
      return
    }
    viewUnit   = findViewById(R.id.viewUnit)
    unit       = findViewById(R.id.unit)

    type       = findViewById(R.id.type)
    brand      = findViewById(R.id.brand)
    domain     = findViewById(R.id.domain)

    model      = findViewById(R.id.model)
    associated = findViewById(R.id.associated)
    state      = findViewById(R.id.state)
    drivers    = findViewById(R.id.drivers)

    // The dialog stays up in both branches until a request answers, even when a full Unit is
    // already available.
    showDialog()
    if (intent.extras!!.containsKey("com.lanlalor.mobile.framework:unit")) {

      // A passed Unit fills the card at once; its marker waits for the request that onMapReady
      // sends.
      dataUnit = intent!!.extras!!.getSerializable("com.lanlalor.mobile.framework:unit") as Unit
      loadInformation(dataUnit)
    } else {
      // An empty Unit that carries only the domain, so bindDomain has something to send.
      dataUnit = Unit()
      dataUnit.domain = intent!!.extras!!.getSerializable("com.lanlalor.mobile.framework:unit_id") as String
      // On this path two requests run, this one and the one from onMapReady; either answer refills
      // the card, and whichever arrives after the map is ready also draws the marker.
      val getDomainUnitTask: GetDomainUnitTask = GetDomainUnitTask(this, this)
      getDomainUnitTask.setData(bindDomain())
      getDomainUnitTask.execute()
    }
    // getMapAsync calls onMapReady later, so `maps` is unset for the rest of onCreate.
    val supportMapFragment: SupportMapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
    supportMapFragment.getMapAsync(this)
  }

  /**
   * Copies the unit's fields into the card's text views and shows the card; the non-null
   * assertions rely on onCreate having bound them.
   */
  private fun loadInformation(dataUnit: Unit) {

    // The title puts the unit's domain into the unit_is string, the same text the marker title
    // uses.
    title = getString(R.string.unit_is, dataUnit.domain)
    unit!!.text = dataUnit.id

    type!!.text       = dataUnit.type
    brand!!.text      = dataUnit.brand
    domain!!.text     = dataUnit.domain

    model!!.text      = dataUnit.model

    associated!!.text = dataUnit.associated
    drivers!!.text    = dataUnit.driver
    state!!.text      = dataUnit.state
    viewUnit!!.visibility = View.VISIBLE
  }

  override fun onResume() {

    // The back arrow is set up on every resume, before the base class's onResume runs.
    if (supportActionBar != null) {

      supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
      supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    super.onResume()
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {

    // Home closes the screen, but the base class still decides the returned value.
    if (item!!.itemId == android.R.id.home) {

      finish()
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onMapReady(googleMap: GoogleMap?) {

    // Stored first so that later answers can add markers.
    maps = googleMap!!
    try {

      // A missing style resource is caught, and the map keeps its default style.
      googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json))
    } catch (nfe: Resources.NotFoundException) {

      // Sin estilo propio se mantiene el estilo por defecto del mapa.
    }

    // Runs every time the map becomes ready. Markers drawn in the result callback need `maps`,
    // which is only assigned in onMapReady; an earlier answer skips them.
    if (unit != null) {
      val getDomainUnitTask: GetDomainUnitTask = GetDomainUnitTask(this, this)
      getDomainUnitTask.setData(bindDomain())
      getDomainUnitTask.execute()
    }
  }

  /**
   * Arma el parámetro SOAP con el dominio de la unidad.
   */
  private fun bindDomain(): PropertyInfo {
    // Only the domain is set on the request; Gson turns it into a JSON string.
    val domainRequest: DomainRequest = DomainRequest()
    domainRequest.domain = dataUnit.domain
    val propertyInfo: PropertyInfo = PropertyInfo()
    propertyInfo.setValue(Gson().toJson(domainRequest))
    // Typed as String because the value is that JSON text, not an object.
    propertyInfo.type = String::class.java

    // The SOAP parameter name comes from the key_info string resource.
    propertyInfo.name = getString(R.string.key_info)
    return propertyInfo
  }

  override fun runOnUIThread(result: Unit?) {

    // Skips answers that arrive while the screen is closing, so no view or dialog is touched then.
    if (!isFinishing) {

      dismissDialog()
      dataUnit = result!!
      loadInformation(dataUnit)
      // An answer that comes before the map is ready only fills the card; onMapReady asks again.
      if (!::maps.isInitialized) return

      val markerOptions: MarkerOptions = MarkerOptions()
      // Latitude and longitude are converted to Double for LatLng; the camera below targets the
      // same point.
      markerOptions.position(LatLng(result.latitude!!.toDouble(), result.longitude!!.toDouble()))
          .title(getString(R.string.unit_is, dataUnit.domain))

      markerOptions.icon(IconsUtil.bitmapDescriptorFromVector(this, R.drawable.ic_pointer))
      maps.addMarker(markerOptions)
      // Zooms in to level 18, turns the camera to a bearing of 90 degrees and tilts it 30 degrees
      // from vertical.
      val cameraPosition: CameraPosition = CameraPosition.Builder()
          .target(LatLng(result.latitude!!.toDouble(), result.longitude!!.toDouble()))
          .zoom(18f).bearing(90f).tilt(30f).build()
      maps.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }
  }

  /**
   * Any request error closes the screen, and its progress dialog with it.
   */
  override fun runOnUIThread(e: Exception?) {

    if (!isFinishing) {

      dismissDialog()
      finish()
    }
  }

  override fun showDialog() {

    if (!isFinishing) {

      // A new dialog is built on every call, so the isShowing check always looks at this fresh
      // instance.
      dialog = ProgressDialog(this)
      if (dialog!!.isShowing)
        return
      dialog!!.show()
    }
    // The base class's showDialog runs even when the screen is finishing.
    super.showDialog()
  }

  override fun dismissDialog() {

    // Dismisses only while the screen is not finishing; the base class's dismissDialog is always
    // called.
    if (!isFinishing)
      dialog!!.dismiss()
    super.dismissDialog()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

    // Back closes the screen directly and consumes the key, so the base class never sees it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {

      finish()
      return true
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun getAppBarId(): Int {
    return R.id.toolbar_main
  }

  override fun getImageId(): Int {
    return 0
  }

  override fun getLayoutResourceId(): Int {
    return R.layout.activity_maps
  }

  override fun getToolbarId(): Int {
    return R.id.toolbar
  }

  override  fun getToolbarTitleId(): Int {
    return R.id.title
  }

  override fun hasAccount(): Boolean {
    return true
  }

  /**
   * The two open overloads differ only in the extra they set, and that extra picks the branch in
   * onCreate. Both use fade-in and fade-out transitions.
   */
  companion object {
    /**
     * Inicia la actividad actual [MapsActivity] con el [Unit].
     *
     * @param parent [BaseActivity] padre.
     * @param data [Unit] a mostrar.
     *
     * @see Unit
     * @see ActivityCompat
     * @see ActivityOptionsCompat
     */
    fun open(parent: BaseActivity, data: Unit) {

      val intent: Intent = Intent(parent, MapsActivity::class.java)
      intent.putExtra("com.lanlalor.mobile.framework:unit", data)
      val compat: ActivityOptionsCompat = ActivityOptionsCompat
          .makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
      ActivityCompat.startActivity(parent, intent, compat.toBundle())
    }

    /**
     * Inicia la actividad actual [MapsActivity] con la patente de la unidad.
     *
     * @param parent [BaseActivity] padre.
     * @param data dominio de la unidad.
     *
     * @see Unit
     * @see ActivityCompat
     * @see ActivityOptionsCompat
     */
    fun open(parent: BaseActivity, data: String) {

      val intent: Intent = Intent(parent, MapsActivity::class.java)
      intent.putExtra("com.lanlalor.mobile.framework:unit_id", data)
      val compat: ActivityOptionsCompat = ActivityOptionsCompat
          .makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
      ActivityCompat.startActivity(parent, intent, compat.toBundle())
    }
  }
}
