/*
 * Shows one order passed in through the launching intent and lets the user move it to a new state.
 * onCreate fills the detail fields from the Order extra and starts two background tasks: one loads
 * the selectable states into the spinner, and one loads the order's items into a carousel. Taps on
 * next/back page through the carousel, and onCurrentItemChanged keeps the arrows in step. The
 * change-state button sends the request built by bind(), which is kept in the local box until it
 * succeeds. On success the order is updated in place and rebroadcast. The Order extra must be read
 * in onCreate before onResume or the menu use it.
 */
package com.cymerex.mobile.serin.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.AppCompatSpinner
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.AdapterScrollCallBack
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.views.Button
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.Applications
import com.cymerex.mobile.serin.core.adapters.ProductsAdapter
import com.cymerex.mobile.serin.core.holders.ProductsHolder
import com.cymerex.mobile.serin.core.models.doRequest.OrderRequest
import com.cymerex.mobile.serin.core.models.doRequest.StateOrderRequest
import com.cymerex.mobile.serin.core.models.response.Item
import com.cymerex.mobile.serin.core.models.response.Order
import com.cymerex.mobile.serin.core.models.response.State
import com.cymerex.mobile.serin.core.models.response.StateOrder
import com.cymerex.mobile.serin.core.utils.DateUtil
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetItemOrderTask
import com.cymerex.mobile.serin.core.workers.GetStatesByOrderTask
import com.cymerex.mobile.serin.core.workers.PutchangeStateOrderTask
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import io.fabric.sdk.android.Fabric
import java.util.ArrayList
import java.util.Date
import org.ksoap2.serialization.PropertyInfo

/**
 * The activity is its own callback for the states task, the click listener for the arrows and the
 * change-state button, and the listener for carousel position changes.
 */
class OrdersActivity :
    BaseActivity(),
    BackgroundTaskCallBack<List<State>>,
    View.OnClickListener, AdapterScrollCallBack,
    DiscreteScrollView.OnItemChangedListener<ProductsHolder> {

    /**
     * Log tag for the CommonLogger warnings written on next taps, in bind() and on carousel moves.
     */
    private val TAG = "OrdersActivity"
    /**
     * The order being shown. It is read from the intent extra in onCreate, and its idState and
     * state are overwritten after a successful state change before it is broadcast.
     */
    private lateinit var data: Order
    private lateinit var order: TextView
    private lateinit var name: TextView
    private lateinit var transport: TextView
    private lateinit var sheetRoute: TextView
    private lateinit var departure: TextView
    private lateinit var distance: TextView
    private lateinit var arrival: TextView
    private lateinit var dateLoad: TextView
    private lateinit var dateArrival: TextView
    private lateinit var dateDischarge: TextView
    private lateinit var product: TextView
    private lateinit var kgs: TextView
    private lateinit var rate: TextView
    private lateinit var state: TextView
    private lateinit var drive: TextView
    private lateinit var unit: TextView
    private lateinit var brand: TextView
    private lateinit var associated: TextView
    private lateinit var model: TextView
    private lateinit var domain: TextView
    private lateinit var type: TextView

    private lateinit var states: AppCompatSpinner
    /**
     * The states shown in the spinner, from the server or from the local box. Spinner positions
     * index straight into this list, so bind() and the success callback depend on it matching the
     * adapter.
     */
    private var dataSet: List<State> = ArrayList()
    /**
     * The carousel items. The item task appends to this list, and the next/back bounds checks and
     * the arrow logic are measured against its size.
     */
    private var dataSetItems = mutableListOf<Item>()
    private lateinit var orderNumber: TextView
    /**
     * Nullable because the carousel is only wired up when the layout contains it. Later code
     * dereferences it with !!.
     */
    private var items: DiscreteScrollView? = null
    private var adapterItems: ProductsAdapter? = null

    private var dialog: ProgressDialog? = null
    /**
     * The pending state-change request. It is created by the first bind() of a change, kept and
     * stored between tries, and cleared only when the change succeeds.
     */
    private var infoServer: StateOrderRequest? = null

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return R.id.title
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_orders
    }

    override fun getAppBarId(): Int {
        return R.id.toolbar_main
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun hasAccount(): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets up Crashlytics crash reporting through Fabric before any other work.
        Fabric.with(this, Crashlytics())
        // Closes the screen when the intent carries no order under the shared extra key.
        if (intent == null
            || intent.extras == null
            || !intent.extras!!.containsKey("com.lanlalor.mobile.framework:orders")
        ) {
            finish()
        }
        // The progress dialog stays up until one of the states task callbacks dismisses it. The
        // item task never dismisses it.
        showDialog()

        // Casts the extra to Order, the same key that open() writes.
        data = intent.extras!!.getSerializable("com.lanlalor.mobile.framework:orders") as Order

        order = findViewById(R.id.order)
        name = findViewById(R.id.name)
        transport = findViewById(R.id.transport)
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

        items = findViewById(R.id.items)
        if (items != null) {
            // The adapter is given the same list that the item task later fills. changeDataSet
            // then refreshes it.
            adapterItems = ProductsAdapter(this, dataSetItems)
            adapterItems!!.setScrollListener(this)
            items!!.adapter = adapterItems
            // Neighbouring carousel items are drawn at 80% scale, while the centred item is drawn
            // at full size.
            items!!.setItemTransformer(
                ScaleTransformer.Builder()
                    .setMinScale(0.8f)
                    .build()
            )
            items!!.addOnItemChangedListener(this)
        }

        drive = findViewById(R.id.drive)
        unit = findViewById(R.id.unit)
        brand = findViewById(R.id.brand)
        associated = findViewById(R.id.associated)
        model = findViewById(R.id.model)
        domain = findViewById(R.id.domain)
        type = findViewById(R.id.type)

        states = findViewById(R.id.states)
        order.text = getString(R.string.nu_order, data.numberOrden)
        transport.text = data.transport
        orderNumber.text = getString(R.string.order_number_, data.numberOrder)
        sheetRoute.text = getString(R.string.nu_router, data.sheetRoute)
        name.text = data.client
        departure.text = data.origin
        distance.text = data.distance
        arrival.text = data.destination

        findViewById<View>(R.id.next).setOnClickListener(this)
        findViewById<View>(R.id.back).setOnClickListener(this)

        // The literal "NO POSEE" is shown unchanged. Any other value is split and reformatted.
        if (data.dateLoad.equals("NO POSEE", ignoreCase = true)) {
            dateLoad.text = data.dateLoad
        } else {

            // The value is split on single spaces and at least three tokens are expected. For a
            // value "A B C", token A is reformatted from dd/MM/yyyy to dd MMM yyyy, a line break
            // follows, and then B and C are joined with no space.
            val dateLoad = data.dateLoad!!.split(" ".toRegex())
            this.dateLoad.text =
                DateUtil.formatUI(dateLoad[0], "dd/MM/yyyy", "dd MMM yyyy") + "\n" + dateLoad[1] + dateLoad[2]
        }

        if (data.dateArrival.equals("NO POSEE", ignoreCase = true)) {
            dateArrival.text = data.dateArrival
        } else {
            val dateArrival = data.dateArrival!!.split(" ".toRegex())
            this.dateArrival.text =
                DateUtil.formatUI(dateArrival[0], "dd/MM/yyyy", "dd MMM yyyy") + "\n" + dateArrival[1] + dateArrival[2]
        }

        if (data.dateDischarge.equals("NO POSEE", ignoreCase = true)) {
            dateDischarge.text = data.dateDischarge
        } else {
            val dateDischarge = data.dateDischarge!!.split(" ".toRegex())
            this.dateDischarge.text =
                DateUtil.formatUI(dateDischarge[0], "dd/MM/yyyy", "dd MMM yyyy") + "\n" + dateDischarge[1] + dateDischarge[2]
        }

        product.text = data.product
        kgs.text = data.kgs
        state.text = data.state
        rate.text = getString(R.string.price, data.rate)

        drive.text = data.driver
        unit.text = data.idUnit
        brand.text = data.brand
        associated.text = data.associated
        model.text = data.model
        domain.text = data.domain
        type.text = data.type

        findViewById<Button>(R.id.changeState).setOnClickListener(this)

        // This activity receives the result, so the states list arrives in
        // runOnUIThread(List<State>) or failures arrive in runOnUIThread(Exception).
        GetStatesByOrderTask(this, this).execute()

        // Item failures are ignored: the carousel stays empty and the arrows keep their layout
        // visibility.
        GetItemOrderTask(this, object : BackgroundTaskCallBack<List<Item>?> {
            override fun runOnUIThread(result: List<Item>?) {
                if (!isFinishing) {
                    dataSetItems.addAll(result!!)
                    adapterItems!!.changeDataSet(dataSetItems)
                    // With two or more items only next is forced visible. With zero or one item
                    // both arrows are hidden.
                    if (dataSetItems.size > 1) {
                        findViewById<View>(R.id.next).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.back).visibility = View.GONE
                        findViewById<View>(R.id.next).visibility = View.GONE
                    }
                }
            }

            override fun runOnUIThread(e: Exception?) {}

        }).apply {
            // The request carries only the order number, serialised to JSON by bindItem().
            setData(
                bindItem()
            )
        }.execute()

        // For session role 4, the spinner and the change-state button's parent container are
        // hidden, so no state change can be started.
        if (securityManager.session.role == 4) {
            states.visibility = View.GONE
            (findViewById<View>(R.id.changeState)
                .parent as ViewGroup).visibility = View.GONE
        }
    }

    override fun onResume() {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            // The title depends on data, which onCreate assigns before onResume first runs.
            title = getString(R.string.nu_order_, data.numberOrden)
        }
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        // The maps action is inflated only when idState is exactly "70" or "71", compared as
        // case-sensitive strings. Otherwise the menu stays empty.
        if (data.idState.equals("70", ignoreCase = false)
            || data.idState.equals("71", ignoreCase = false)
        ) {
            menuInflater.inflate(R.menu.menu_maps, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Home closes the screen. The maps action opens MapsOrdersActivity with the order as it
        // currently stands.
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
            // Because data is changed in place after a state change, this action opens the map
            // with the updated order.
            R.id.actionMaps -> MapsOrdersActivity.open(this, data)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showDialog() {
        if (!isFinishing) {
            // Each call builds a new ProgressDialog and stores it in dialog, which dismissDialog
            // then closes.
            dialog = ProgressDialog(this)
            dialog?.show()
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        if (!isFinishing) {
            if (dialog != null)
                dialog?.dismiss()
        }
        super.dismissDialog()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back finishes the activity directly and consumes the key, so the base class never
            // sees it.
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Installs the states and preselects the first one whose name matches the order's current
     * state, ignoring case. If none matches, the spinner keeps its default first position.
     */
    override fun runOnUIThread(result: List<State>?) {
        if (!isFinishing) {
            dismissDialog()
            dataSet = result!!
            states.adapter = ArrayAdapter(this, R.layout.layout_spinner, dataSet)
            for (i in dataSet.indices) {
                if (dataSet[i].state.equals(data.state, ignoreCase = true)) {
                    states.setSelection(i, true)
                    break
                }
            }
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (!isFinishing) {
            dismissDialog()
            // Falls back to the State records cached in the app's box store and builds the same
            // spinner as the success path.
            val boxStore = (application as Applications).boxStore
            val box = boxStore!!.boxFor(State::class.java)
            if (box.all.size > 0) {
                dataSet = (application as Applications).boxStore!!.boxFor(State::class.java).all
                states.adapter = ArrayAdapter(this, R.layout.layout_spinner, dataSet)
                for (i in dataSet.indices) {
                    if (dataSet[i].state.equals(data.state, ignoreCase = true)) {
                        states.setSelection(i, true)
                        break
                    }
                }
            } else {
                // With no cached states there is nothing to choose from, so the screen closes.
                finish()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.changeState -> {
                showDialog()
                // bind() runs before execute(), so the request is stored locally with the
                // currently selected state before it is sent.
                PutchangeStateOrderTask(this,
                    object :
                        BackgroundTaskCallBack<StateOrder> {
                        override fun runOnUIThread(result: StateOrder?) {
                            if (!isFinishing) {
                                dismissDialog()
                                (application as Applications).boxStore!!.boxFor(StateOrderRequest::class.java).remove(infoServer!!)
                                infoServer = null
                                MessageUtil.with(this@OrdersActivity)
                                    .showInColor(
                                        getString(R.string.success_result),
                                        result!!.message!!, Color.parseColor(result.color)
                                    )
                                // The local order copy takes the spinner's selected state. It is
                                // then broadcast under an action equal to the extra key, so
                                // listening screens get the updated order.
                                state.text = dataSet[states.selectedItemPosition].state
                                data.idState = dataSet[states.selectedItemPosition].idState
                                data.state = dataSet[states.selectedItemPosition].state
                                val intent = Intent()
                                intent.action = "com.lanlalor.mobile.framework:orders"
                                intent.putExtra("com.lanlalor.mobile.framework:orders", data)
                                sendBroadcast(intent)
                            }
                        }

                        // infoServer is kept on failure, so the next tap resends the same stored
                        // request with the state selected at that moment.
                        override fun runOnUIThread(e: Exception?) {
                            if (!isFinishing) {
                                dismissDialog()
                                if (e is InternetAccessException) {
                                    MessageUtil
                                        .with(this@OrdersActivity)
                                        .show(
                                            R.string.error_general,
                                            R.string.error_internet, R.color.bg_red_ff0000
                                        )
                                } else {
                                    MessageUtil
                                        .with(this@OrdersActivity)
                                        .show(
                                            R.string.error_general,
                                            R.string.error_change_orders_status, R.color.bg_red_ff0000
                                        )
                                }
                            }
                        }
                    }).apply { setData(bind()) }.execute()
            }
            R.id.next -> {
                CommonLogger.log(TAG, items!!.currentItem.toString(), LogType.WARNING)
                // The carousel only moves when a next position exists. For example, with 3 items
                // at position 1 it scrolls to 2, and at position 2 nothing happens.
                if (items!!.currentItem + 1 < dataSetItems.size) {
                    items!!.smoothScrollToPosition(items!!.currentItem + 1)
                    // This check reads currentItem right after the scroll call.
                    // onCurrentItemChanged also hides next once the last position is reached.
                    if (items!!.currentItem >= dataSetItems.size - 1) {
                        findViewById<View>(R.id.next).visibility = View.GONE
                    }
                    findViewById<View>(R.id.back).visibility = View.VISIBLE
                }
            }
            R.id.back -> {
                // Scrolls back only from position 1 or higher. Back is hidden when the move starts
                // from position 1, because the target is then 0.
                if ((items!!.currentItem - 1) >= 0) {
                    items!!.smoothScrollToPosition(items!!.currentItem - 1)
                    findViewById<View>(R.id.next).visibility = View.VISIBLE
                    if ((items!!.currentItem - 1) == 0) {
                        findViewById<View>(R.id.back).visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onScrollEnded(position: Int) {

    }

    /**
     * The request is built once per change: taps until it succeeds send the same stored instance,
     * with the state picked at each tap, and a success clears it for the next change.
     */
    private fun bind(): PropertyInfo {
        if (infoServer == null) {
            infoServer = StateOrderRequest()
            infoServer?.IdUnit = data.idUnit
            infoServer?.idLoadOrder = data.numberOrden
            infoServer?.idState = data.idState
            infoServer?.sheetRoute = data.sheetRoute
            infoServer?.dateOrders = DateUtil.getDate(Date(), "dd-MM-yyyy HH:mm:ss")
        }
        // The new state is taken from the spinner on every call, even when an earlier stored
        // request is being reused.
        infoServer?.idNewState = dataSet[states.selectedItemPosition].idState
        CommonLogger.log(TAG, Gson().toJson(infoServer), LogType.WARNING)
        (application as Applications).boxStore!!.boxFor(StateOrderRequest::class.java).put(infoServer!!)
        // The request is passed to the SOAP task as a single string parameter named by key_info,
        // holding the request as JSON.
        val info = PropertyInfo()
        info.value = Gson().toJson(infoServer)
        info.type = String::class.java
        info.name = getString(R.string.key_info)
        return info
    }

    /**
     * Builds the item lookup parameter the same way as bind(), but from a new OrderRequest each
     * time and with nothing stored locally.
     */
    private fun bindItem(): PropertyInfo {
        val request = OrderRequest()
        request.idLoadOrder = data.numberOrden
        val info = PropertyInfo()
        info.value = Gson().toJson(request)
        info.type = String::class.java
        info.name = getString(R.string.key_info)
        return info
    }

    /**
     * Sets the arrows only at the ends, and only when there are at least two items. For example,
     * with 3 items position 0 shows next only and position 2 shows back only, while position 1
     * leaves both as they were.
     */
    override fun onCurrentItemChanged(viewHolder: ProductsHolder?, position: Int) {
        CommonLogger.log(TAG, "post: " + position, LogType.WARNING)
        if (position == 0 && dataSetItems.size > 1) {
            findViewById<View>(R.id.back).visibility = View.GONE
            findViewById<View>(R.id.next).visibility = View.VISIBLE
        }
        if (position == (dataSetItems.size - 1) && dataSetItems.size > 1) {
            findViewById<View>(R.id.next).visibility = View.GONE
            findViewById<View>(R.id.back).visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * Starts the screen from any BaseActivity with the order under the extra key that onCreate
         * reads, using a fade-in/fade-out transition.
         */
        fun open(parent: BaseActivity, data: Order) {
            parent.run {
                val intent = Intent(this, OrdersActivity::class.java)
                intent.putExtra("com.lanlalor.mobile.framework:orders", data)
                val compat = ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    android.R.anim.fade_in, android.R.anim.fade_out
                )
                ActivityCompat.startActivity(
                    this,
                    intent, compat.toBundle()
                )
            }
        }
    }
}
