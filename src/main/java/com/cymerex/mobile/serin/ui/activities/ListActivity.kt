package com.cymerex.mobile.serin.ui.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.adapters.ListAdapter
import com.cymerex.mobile.serin.core.models.doRequest.TransportRequest
import com.cymerex.mobile.serin.core.models.response.Filters
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetListFilterTask

import io.fabric.sdk.android.Fabric

import org.ksoap2.serialization.PropertyInfo

/**
 *
 * Specifies the behavior of the Activity @ListActivity for the APP Serin Mobile
 * <summary>
 * Especifica el comportamiento de la Activity @ListActivity para el APP Serin Mobile
 */

class ListActivity : BaseActivity(), BackgroundTaskCallBack<List<Filters>>,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private var dialog: ProgressDialog? = null

    private var adapter: ListAdapter? = null

    /**
     * Starts empty so the adapter has a list to bind before the first reply.
     */
    private var dataSet: List<Filters> = ArrayList()

    /**
     * The current sort direction (0 ascending, 1 descending)
     * <summary>
     * La dirección de orden actual (0 ascendente, 1 descendente)
     */
    private var criterion: Int = 0

    private var items: RecyclerView? = null

    private var emptyView: RelativeLayout? = null

    private var pullRefresh: SwipeRefreshLayout? = null


    private var isRefresh: Boolean =  false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        if (intent != null) {
            when {
                intent.extras!=null -> {
                    when{
                        !intent.extras!!.containsKey("com.lanlalor.mobile.framework:order") -> finish()
                        !intent.extras!!.containsKey("com.lanlalor.mobile.framework:list") -> finish()
                    }
                }
                else -> finish()
            }
        } else {
            finish()
        }

        emptyView =  findViewById(R.id.emptyView)
        items =  findViewById(R.id.items)
        pullRefresh =  findViewById(R.id.pullRefresh)
        if (items!=null){
            adapter =  ListAdapter(this, dataSet)
            items!!.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
            items!!.adapter = adapter
        }
        if (pullRefresh!=null){
            pullRefresh!!.setOnRefreshListener(this)
        }


        findViewById<LinearLayout>(R.id.order).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.orderImage).setOnClickListener(this)

        // The first load starts as soon as the screen is created.
        onRefresh()
    }

    /**
     * Method that loads the list of services available in the program list.
     * Sends the parameters of id user and id list.
     * <p>
     * Método que carga la lista de servicios disponibles en el programa del listado.
     * Envia los parametros de id de usuario y id de la lista.
     */
    private fun loadInfo(){
        showDialog()
        val task =  GetListFilterTask(this,this)
        task.setData(bind(),getRoute())
        task.execute()
    }

    /**
     * Shows or hides the empty view
     * <summary>
     * Muestra la vista de vacío
     * @param show Visibilidad de la vista @showEmptyView
     */
    private fun showEmptyView(show:Boolean){
        if (emptyView!=null){
            val animation =  AnimationUtils.loadAnimation(this,if (show) android.R.anim.fade_in else
                android.R.anim.fade_out)
            if (show){
                emptyView!!.animation = animation
                emptyView!!.visibility = View.VISIBLE
            }else{
                // Hiding animates only when the view is visible, so a view that is already hidden
                // never fades out again.
                if (emptyView!!.visibility == View.VISIBLE){
                    emptyView!!.animation = animation
                    emptyView!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     *
     * Defines containing name of the route to consult the list of documents
     * <summary>
     * Define el contenido del nombre de la ruta para consultar la lista de documentos
     * @return @Int route name
     */
    private fun getRoute():Int{
        // The order extra picks the field (0 priority, 1 quantity, 2 orden), role 1 picks the
        // non-admin route over the admin one, and criterion picks asc (0) or desc; order 1, role
        // 2, criterion 1 gives list_admin_filter_quantity_desc_api.
        val argOrder =  intent.extras!!.getInt("com.lanlalor.mobile.framework:order")
        return when(argOrder){
            0 ->{
                if (securityManager.getSession().role ==  1){
                    if (criterion==0)R.string.list_filter_priority_asc_api else
                        R.string.list_filter_priority_desc_api
                }else{
                    if (criterion==0)R.string.list_admin_filter_priority_asc_api else
                        R.string.list_admin_filter_priority_desc_api
                }
            }
            1 ->{
                if (securityManager.getSession().role ==  1){
                    if (criterion==0)R.string.list_filter_quantity_asc_api else
                        R.string.list_filter_quantity_desc_api
                }else{
                    if (criterion==0)R.string.list_admin_filter_quantity_asc_api else
                        R.string.list_admin_filter_quantity_desc_api
                }
            }
            2 ->{
                if (securityManager.getSession().role ==  1){
                    if (criterion==0)R.string.list_filter_orden_asc_api else
                        R.string.list_filter_orden_desc_api
                }else{
                    if (criterion==0)R.string.list_admin_filter_orden_asc_api else
                        R.string.list_admin_filter_orden_desc_api
                }
            }
            else->R.string.list_filter_orden_asc_api
        }
    }

    /**
     * Creates the property type list for sending the id of the list and the id of the user session
     * <summary>
     * Crea el listado de propertyInfo para enviar el id de la lista y el id del usuario de la sesión
     * @see GetListFilterTask
     * @return @PropertyInfo Property that sends the id of the user and the list
     */
    private fun bind():PropertyInfo {
        // The request carries the session user id and the list extra, and is sent as a JSON string
        // under the key_info name.
        val transportRequest = TransportRequest()
        transportRequest.idTransport = securityManager.getSession().idUser
        transportRequest.idList = intent.extras!!.getString("com.lanlalor.mobile.framework:list")

        val propertyInfo =  PropertyInfo()
        propertyInfo.value = Gson().toJson(transportRequest)
        propertyInfo.type = String::class.java
        propertyInfo.name = getString(R.string.key_info)
        return propertyInfo
    }

    /**
     * <summary>Sets up the action bar title and back arrow, then runs onResume</summary>
     */
    override fun onResume() {
        // The title and back arrow are set before super.onResume runs.
        if (supportActionBar != null) {
            title = getString(R.string.list_of)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        super.onResume()
    }


    /**
     * Shows a loading dialog
     * <summary>
     * Muestra un dialogo de carga
     */
    override fun showDialog() {
        if (!isFinishing) {
            // The dialog is created once and reused on every later load.
            if (dialog == null) dialog =  ProgressDialog(this)
            dialog!!.show()
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        if (!isFinishing) {
            // Relies on showDialog having run first, which every load does before its task starts.
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        super.dismissDialog()
    }


    /**
     * Receives the list returned by the background task
     * @param result The return list of @runOnUIThread
     */
    override fun runOnUIThread(result: List<Filters>?) {
        if (!isFinishing) {
            setRefresh(false)
            dismissDialog()
            // The spinner and dialog are already cleared before a null result throws on the UI
            // thread.
            if (result == null) throw NullPointerException()
            // Every reply replaces the list, so an empty one clears the rows and shows the empty view.
            dataSet = result
            adapter!!.changeDataSet(dataSet)
            showEmptyView(adapter==null||dataSet.isEmpty())
        }
    }

    /**
     * Runs when the background task fails
     *
     * <summary>
     * Se ejecuta cuando la tarea en segundo plano falla
     * @param e Exception  of @runOnUIThread
     * @see Exception
     */
    override fun runOnUIThread(e: Exception?) {
        if (!isFinishing) {
            dismissDialog()
            setRefresh(false)
            MessageUtil.with(this).showLoadError(e)
        }
    }

    override fun onClick(v: View?) {
        if (v==null)throw NullPointerException()
        when(v.id){
            R.id.order,R.id.orderImage->{
                // Flips between 0 and 1; the new value only takes effect in the route built by the
                // next load.
                criterion = if (criterion==0)1 else 0
                // Criterion 1 shows the upward label and 0 the falling label.
                findViewById<TextView>(R.id.typeOrder).text = getString(if (criterion==1) R.string.upward else R.string
                        .falling)
                onRefresh()
            }
        }
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when {
            // Back closes the screen directly and consumes the key, so super never sees it.
            keyCode== KeyEvent.KEYCODE_BACK -> {finish();return true}
            else -> return super.onKeyDown(keyCode, event)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item==null)throw NullPointerException()
        // The toolbar arrow closes the screen, but the item still reaches super.
        if(item.itemId==android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {
        // Only one load runs at a time: swipe and order taps are ignored until either
        // runOnUIThread callback clears the flag through setRefresh(false).
        if (isRefresh) return
        setRefresh(true)
        loadInfo()
    }

    /**
     * Sets if the @pullToRefresh is currently active
     * <p>
     * Establece si el @pullToRefresh  se encuentra activo actualmente
     *
     * @param refresh If the @pullToRefresh is active
     * <p>
     * @param refresh Si el @pullToRefresh se encuentra activo
     */
    private fun setRefresh(refresh:Boolean){
        isRefresh =  refresh
        // The layout must contain pullRefresh, because this is called on every load and every
        // callback.
        pullRefresh!!.isRefreshing = isRefresh
    }

    override fun getLayoutResourceId(): Int = R.layout.activity_list

    override fun getToolbarId(): Int  = R.id.toolbar

    override fun getToolbarTitleId(): Int = R.id.title
    override fun hasAccount(): Boolean = false
    override fun getImageId(): Int  = 0
    override fun getAppBarId(): Int = R.id.toolbar_main

    companion object {

        /**
         * The extra keys here must match those onCreate checks, and criterion is stored as the
         * order extra, which picks the field rather than the direction.
         */
        fun open(parent:BaseActivity,idList:String,criterion:Int){
            val intent =  Intent(parent, ListActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:list",idList)
            intent.putExtra("com.lanlalor.mobile.framework:order",criterion)
            val compat = ActivityOptionsCompat.makeCustomAnimation(parent,android.R.anim.fade_in,android.R.anim.fade_out)
            ActivityCompat.startActivity(parent,  intent,compat.toBundle())
        }
    }
}
