/*
 * Hosts the main drawer screen. After authentication it shows drawer entries by the session's role
 * number, swaps the matching fragment into the content container, and opens alerts carried by
 * incoming intents. onCreate wires the drawer; when already authenticated it calls initOptions and
 * processIntent, otherwise login returns through onActivityResult request code 1, which calls
 * initOptions. initOptions leads to loadHome, which resends queued state-order requests whenever
 * connectivity is reported and, for role 2, restores the location switch. Turning that switch on
 * runs a chain of permission check, GoogleApiClient connection, location settings check and then
 * sendLocation, with enablePermission and forceReload as flags shared along the chain.
 */
package com.cymerex.mobile.serin.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.intefaces.OnHideAlertListener
import com.lanlalor.framework.util.DisplayUtil
import com.lanlalor.framework.util.Util
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallbacks
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.Applications
import com.cymerex.mobile.serin.core.abstractions.ConnectionLiveData
import com.cymerex.mobile.serin.core.models.doRequest.StateOrderRequest
import com.cymerex.mobile.serin.core.models.notifications.Alert
import com.cymerex.mobile.serin.core.models.response.LastUpdate
import com.cymerex.mobile.serin.core.models.response.State
import com.cymerex.mobile.serin.core.models.response.StateOrder
import com.cymerex.mobile.serin.core.services.CloudMessagingRegistrationService
import com.cymerex.mobile.serin.core.services.LocationServices
import com.cymerex.mobile.serin.core.utils.AccountUtil
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.DialogPermission
import com.cymerex.mobile.serin.core.workers.GetStatesByOrderTask
import com.cymerex.mobile.serin.core.workers.PutchangeStateOrderTask
import com.cymerex.mobile.serin.ui.fragments.admin.home.ChangeStateFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.DriversAndUnitsFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.DriversFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.InformationFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.ListFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.NotificationsFragments
import com.cymerex.mobile.serin.ui.fragments.admin.home.OrdersFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.RatesTableFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.ReportFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.TransportsFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.UnitsFragment
import com.cymerex.mobile.serin.ui.fragments.transport.home.MyUnitFragment
import com.cymerex.mobile.serin.ui.fragments.transport.home.NotificationsDriveFragments
import com.cymerex.mobile.serin.ui.fragments.transport.home.ProfileFragment
import com.polyak.iconswitch.IconSwitch

import io.fabric.sdk.android.Fabric

import java.util.LinkedHashMap

import org.ksoap2.serialization.PropertyInfo

/**
 * Besides BaseActivity hooks, the activity itself is the listener for view clicks, GoogleApiClient
 * connection events and changes of the location IconSwitch.
 */
@SuppressLint("StaticFieldLeak")
class MainActivity : BaseActivity(), View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, IconSwitch.CheckedChangeListener {

    /**
     * These overrides give BaseActivity the layout and toolbar resource ids the screen is built
     * from.
     */
    override fun getAppBarId(): Int = R.id.toolbar_main

    override fun getImageId(): Int {
        return 0
    }

    override fun getLayoutResourceId(): Int = R.layout.activity_main


    override fun getToolbarId(): Int = R.id.toolbar


    override fun getToolbarTitleId(): Int = R.id.title


    /**
     * Views and the drawer toggle stay null until onCreate assigns them; later methods dereference
     * them with !!, so none of them may run before onCreate.
     */
    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var context: Context? = null
    private var navigationView: NavigationView? = null
    /**
     * Two-state switch for position transmission: RIGHT means transmitting and LEFT means off, as
     * onCheckChanged stores it.
     */
    private var location: IconSwitch? = null
    /**
     * Label for the last position update time, written by loadHome and by broadcastReceiver.
     */
    private var lastUpdate: TextView? = null

    private var TAG = "MainActivity"
    /**
     * Created by iniGoogleApi on first use and disconnected in onDestroy; null means no connection
     * has been started yet.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    private var navigationHeaderView: ViewGroup? = null
    /**
     * Set once both location permissions are found granted or the settings resolution succeeds;
     * onDestroy stops LocationServices only while it is set.
     */
    private var enablePermission = false
    /**
     * Set when the user is sent to the app details settings screen; while true, neither loadHome
     * nor turning the switch on reruns the permission check.
     */
    private var forceReload = false
    /**
     * No-op listener handed to MessageUtil for the permission denial message.
     */
    var callBack: OnHideAlertListener = object : OnHideAlertListener {
        override fun onHide() {

        }
    }

    /**
     * Registered only by sendLocation and unregistered by stopLocation and onDestroy; each
     * update-location broadcast refreshes the lastUpdate label.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // An intent without extras is ignored.
            val bundle = intent?.extras ?: return
            // A missing key, a value of another type or a RuntimeException while reading it all
            // yield null, and the handler ends without touching the label.
            val lastUpdate = try {
                bundle.getSerializable("com.lanlalor.mobile.framework:location") as? LastUpdate
            } catch (e: RuntimeException) {
                null
            } ?: return
            // A blank time shows the no-update string; otherwise the time is formatted into the
            // last_update string, the same choice loadHome makes.
            if (lastUpdate.lastUpdate.isBlank()) {
                this@MainActivity.lastUpdate!!.text = getString(R.string.not_last_update)
            } else {
                this@MainActivity.lastUpdate!!.text = getString(R.string.last_update, lastUpdate.lastUpdate)
            }
        }
    }

    /**
     * Views and the drawer are wired first because initOptions and processIntent, called further
     * down, rely on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        context = this
        navigationView = findViewById<NavigationView>(R.id.navigation_view)
        location = findViewById<IconSwitch>(R.id.location)
        lastUpdate = findViewById<TextView>(R.id.lastUpdate)
        // The header is inflated at runtime, so its views are looked up through
        // navigationHeaderView rather than the activity; its action_header click goes to onClick.
        navigationHeaderView = navigationView!!.inflateHeaderView(R.layout.drawer_main_header) as ViewGroup
        navigationHeaderView!!.findViewById<View>(R.id.action_header).setOnClickListener(this)
        // From KitKat on, the header is padded down by the status bar height so its content starts
        // below that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            navigationHeaderView!!.setPadding(0, DisplayUtil.getStatusBarHeight(this), 0, 0)
        }
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_activity)
        // The toggle ties the drawer to the toolbar's navigation icon; opening or closing the
        // drawer redraws the options menu.
        drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                invalidateOptionsMenu()
            }

            override fun onDrawerClosed(drawerView: View) {
                invalidateOptionsMenu()
            }

            // While dragging, the soft keyboard is hidden and the content view is shifted by the
            // drawer width times the offset, e.g. a 300 px drawer at offset 0.5 moves the content
            // 150 px.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (currentFocus != null && inputManager.isActive) {
                    inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                }
                val translationX = navigationView!!.width * slideOffset
                val content = findViewById<RelativeLayout>(R.id.content)
                content.translationX = translationX
            }

        }
        drawerLayout!!.addDrawerListener(drawerToggle!!)
        // syncState is also posted to run later from the message queue, in addition to the calls
        // in onPostCreate.
        drawerLayout!!.post { drawerToggle!!.syncState() }
        // Unauthenticated launches skip menu setup and intent handling here; initOptions then runs
        // from onActivityResult after login, and the launch intent is not processed on that path.
        if (isAuthenticated) {
            initOptions()
            processIntent(intent)
        }
        // Runs on every launch, authenticated or not: a successful result replaces all stored
        // State entities in the box store.
        GetStatesByOrderTask(context!!, object : BackgroundTaskCallBack<List<State>> {
            override fun runOnUIThread(result: List<State>?) {
                val application = application as Applications
                application.boxStore!!.boxFor(State::class.java).removeAll()
                // Entities are put one by one after removeAll, so an empty list leaves the State
                // box empty.
                for (i in result!!.indices) {
                    application.boxStore!!.boxFor(State::class.java).put(result[i])
                }
            }

            // Failures are ignored and leave the stored states unchanged.
            override fun runOnUIThread(e: Exception?) {

            }

        }).execute()

    }

    /**
     * Intents delivered to the running instance go through the same alert handling as the launch
     * intent, but without the authentication check onCreate applies.
     */
    override fun onNewIntent(intent: Intent?) {
        processIntent(intent)
        super.onNewIntent(intent)
    }


    /**
     * Opens NotificationsActivity for an alert carried in the intent extras, which may arrive in
     * one of two forms.
     */
    private fun processIntent(intent: Intent?) {
        if (intent != null && intent.extras != null) {
            val extras = intent.extras
            val keys = extras!!.keySet()
            val data = LinkedHashMap<String, String>()


            // First form: a notification id together with a serialized Alert; the alert is shown
            // and the matching system notification is cancelled.
            if (extras.containsKey("notificationId") && extras.containsKey("com.lanlalor.mobile.framework:notifications_id")) {
                val notificationId = extras.getInt("notificationId")
                val alert = extras.getSerializable("com.lanlalor.mobile.framework:notifications_id") as Alert
                NotificationsActivity.open(this, alert)
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(notificationId)
            } else {
                // Second form: every extra is put into a string map, written to JSON and read back
                // as an Alert, so only keys that match Alert's JSON field names fill fields and
                // all other keys are dropped.
                CommonLogger.log(TAG, extras.toString(), LogType.WARNING)
                for (key in keys) {

                    val value = extras.get(key)
                    // Values are stored through toString, so each one reaches the JSON as a
                    // string.
                    data.put(key, value!!.toString())
                }
                val alert = Gson().fromJson(Gson().toJson(data), Alert::class.java)
                if (alert != null) {
                    NotificationsActivity.open(this, alert)
                }
            }

        }
    }

    override fun hasAccount(): Boolean {
        return securityManager.isLogged
    }

    /**
     * Opens login for result with request code 1, which onActivityResult answers by marking the
     * activity authenticated and building the menu.
     */
    override fun showLogin() {
        AuthenticatorActivity.openForResult(this, 1)
    }

    /**
     * Both onPostCreate overloads resync the drawer indicator after state restore.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerToggle!!.syncState()
    }

    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)
        drawerToggle!!.syncState()
    }

    /**
     * The toggle is told about configuration changes so its indicator matches the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle!!.onConfigurationChanged(newConfig)
    }

    override fun onClick(v: View) {
        when (v.id) {

            // Every navigation id goes to replaceFragment, which picks the fragment by id and role
            // and closes the drawer.
            R.id.action_header, R.id.list, R.id.units, R.id.drivers, R.id.changeState, R.id.report, R.id.ordersLoad, R.id.notifications, R.id.rates -> replaceFragment(v.id)

            // Logout order: for role 2 location sending stops first, then the account is cleared,
            // login is opened, the header text is emptied and the current fragment is removed.
            R.id.logout -> {
                if (securityManager.session.role == 2) {
                    stopLocation()
                }
                AccountUtil.logout(this)
                showLogin()
                clearHome()
                val baseFragment = supportFragmentManager.findFragmentById(R.id.fragments) as BaseFragment?
                if (baseFragment != null) {
                    // commitAllowingStateLoss avoids the exception commit throws once the activity
                    // state has been saved.
                    supportFragmentManager.beginTransaction().remove(baseFragment).commitAllowingStateLoss()
                }
                drawerLayout?.closeDrawer(Gravity.START)
            }
        }
    }

    /**
     * Sets which drawer entries show and their labels for the session role, shows the default
     * fragment through replaceFragment(0), attaches click listeners and loads the header. Roles
     * outside 1 to 4 change no visibility and get no default fragment.
     */
    private fun initOptions() {
        // Role 1: list, units labelled as units and drivers, drivers carrying the warning_import
        // label, and change state; no location panel, report or rates.
        if (securityManager.session.role == 1) {
            replaceFragment(0)
            findViewById<LinearLayout>(R.id.locationView).visibility = View.GONE
            findViewById<TextView>(R.id.list).text = getString(R.string.list)
            findViewById<View>(R.id.list).visibility = View.VISIBLE

            findViewById<TextView>(R.id.units).text = getString(R.string.units_and_drivers)
            findViewById<View>(R.id.units).visibility = View.VISIBLE

            findViewById<View>(R.id.drivers).visibility = View.VISIBLE
            findViewById<TextView>(R.id.drivers).text = getString(R.string.warning_import)

            findViewById<View>(R.id.changeState).visibility = View.VISIBLE
            findViewById<TextView>(R.id.changeState).text = getString(R.string.change_state)

            findViewById<View>(R.id.report).visibility = View.GONE
            findViewById<View>(R.id.rates).visibility = View.GONE

        } else if (securityManager.session.role == 2) {
            // Role 2 is the only role with the location panel; list shows profile, units show my
            // unit, changeState carries the warning_import label and drivers is hidden.
            replaceFragment(0)
            findViewById<LinearLayout>(R.id.locationView).visibility = View.VISIBLE

            findViewById<TextView>(R.id.list).text = getString(R.string.profile)
            findViewById<View>(R.id.list).visibility = View.VISIBLE

            findViewById<View>(R.id.units).visibility = View.VISIBLE
            findViewById<TextView>(R.id.units).text = getString(R.string.my_unit)
            findViewById<View>(R.id.units).visibility = View.VISIBLE

            findViewById<View>(R.id.drivers).visibility = View.GONE


            findViewById<View>(R.id.changeState).visibility = View.VISIBLE
            findViewById<TextView>(R.id.changeState).text = getString(R.string.warning_import)

            findViewById<View>(R.id.report).visibility = View.GONE
            findViewById<View>(R.id.rates).visibility = View.GONE

        } else if (securityManager.session.role == 3) {
            // Role 3: list, units, drivers, changeState labelled transports, plus report and
            // rates; labels not set here keep their layout text.
            replaceFragment(0)
            findViewById<LinearLayout>(R.id.locationView).visibility = View.GONE

            findViewById<View>(R.id.drivers).visibility = View.VISIBLE

            findViewById<TextView>(R.id.list).text = getString(R.string.list)
            findViewById<View>(R.id.list).visibility = View.VISIBLE

            findViewById<TextView>(R.id.changeState).text = getString(R.string.transports)
            findViewById<View>(R.id.changeState).visibility = View.VISIBLE

            findViewById<View>(R.id.report).visibility = View.VISIBLE
            findViewById<View>(R.id.rates).visibility = View.VISIBLE

            findViewById<View>(R.id.units).visibility = View.VISIBLE

        } else if (securityManager.session.role == 4) {

            // Role 4: every entry this method controls is hidden; ordersLoad, notifications and
            // logout keep their layout visibility.
            replaceFragment(0)
            findViewById<LinearLayout>(R.id.locationView).visibility = View.GONE

            findViewById<View>(R.id.drivers).visibility = View.GONE

            findViewById<View>(R.id.list).visibility = View.GONE

            findViewById<View>(R.id.units).visibility = View.GONE

            findViewById<View>(R.id.changeState).visibility = View.GONE

            findViewById<View>(R.id.report).visibility = View.GONE
            findViewById<View>(R.id.rates).visibility = View.GONE
        }
        // rates and report are found through the activity, the other entries through
        // navigationView; all of them route to onClick.
        findViewById<View>(R.id.rates).setOnClickListener(this)
        findViewById<View>(R.id.report).setOnClickListener(this)

        navigationView!!.findViewById<View>(R.id.list).setOnClickListener(this)
        navigationView!!.findViewById<View>(R.id.units).setOnClickListener(this)
        navigationView!!.findViewById<View>(R.id.drivers).setOnClickListener(this)
        navigationView!!.findViewById<View>(R.id.changeState).setOnClickListener(this)
        navigationView!!.findViewById<View>(R.id.ordersLoad).setOnClickListener(this)
        navigationView!!.findViewById<View>(R.id.notifications).setOnClickListener(this)
        navigationView!!.findViewById<View>(R.id.logout).setOnClickListener(this)
        // isAuthenticated is true on both paths that call this method, so loadHome runs each time.
        if (isAuthenticated) {
            loadHome()
        }

    }

    /**
     * The back key is always consumed. The open drawer closes first.
     * Otherwise the fragment may handle back itself, then the back stack is popped. At the root,
     * OrdersFragment finishes the activity and any other fragment returns to OrdersFragment.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout!!.isDrawerOpen(Gravity.START)) {
                drawerLayout!!.closeDrawer(Gravity.START)
            } else {
                // The cast to non-null BaseFragment requires the container to hold a BaseFragment
                // whenever back is pressed with the drawer closed.
                val contentFragment = supportFragmentManager.findFragmentById(R.id.fragments) as BaseFragment
                if (!contentFragment.onBackPressed()) {
                    if (supportFragmentManager.backStackEntryCount > 0) {
                        supportFragmentManager.popBackStack()
                    } else {
                        if (contentFragment is OrdersFragment) {
                            finish()
                        } else {
                            replaceFragment(0)
                        }
                    }
                }

            }
            return true
        }
        // Any other key keeps the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each branch shows one fragment chosen by id and, for some ids, by role; when the container
     * already holds that fragment type, nothing is replaced. Fragments are swapped with replace
     * and no back stack entry, so back from them takes onKeyDown's root path.
     */
    private fun replaceFragment(id: Int) {
        drawerLayout?.closeDrawer(Gravity.START)
        val fragment = supportFragmentManager.findFragmentById(R.id.fragments) as BaseFragment?
        when (id) {

            // 0 is the default used by initOptions and onKeyDown; it and ordersLoad both show
            // OrdersFragment.
            0, R.id.ordersLoad -> {
                if (fragment != null && fragment is OrdersFragment) {
                    drawerLayout?.closeDrawer(Gravity.START)
                    return
                }
                supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, OrdersFragment.newInstance()).commit()
            }
            // changeState: role 2 gets InformationFragment, role 1 ChangeStateFragment, and every
            // other role TransportsFragment.
            R.id.changeState -> {
                if (securityManager.session.role == 2) {
                    if (fragment != null && fragment is InformationFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, InformationFragment.newInstance()).commit()

                } else if (securityManager.session.role == 1) {
                    if (fragment != null && fragment is ChangeStateFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, ChangeStateFragment.newInstance()).commit()

                } else {
                    if (fragment != null && fragment is TransportsFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, TransportsFragment.newInstance()).commit()

                }
            }
            // drivers: role 1 shows InformationFragment and role 3 DriversFragment; other roles
            // get no fragment change beyond the closed drawer.
            R.id.drivers -> {
                if (securityManager.session.role == 1) {
                    if (fragment != null && fragment is InformationFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, InformationFragment.newInstance()).commit()

                } else if (securityManager.session.role == 3) {
                    if (fragment != null && fragment is DriversFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, DriversFragment.newInstance()).commit()

                }
            }
            // list: roles 1 and 3 share ListFragment, while role 2 shows ProfileFragment.
            R.id.list -> {

                if (securityManager.session.role == 1 || securityManager.session.role == 3) {
                    if (fragment != null && fragment is ListFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, ListFragment.newInstance()).commit()
                } else if (securityManager.session.role == 2) {
                    if (fragment != null && fragment is ProfileFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, ProfileFragment.newInstance()).commit()

                }
            }
            // notifications: role 2 has its own fragment type, and all other roles share
            // NotificationsFragments.
            R.id.notifications -> {
                if (securityManager.session.role == 2) {
                    if (fragment != null && fragment is NotificationsDriveFragments) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, NotificationsDriveFragments.newInstance()).commit()

                } else {
                    if (fragment != null && fragment is NotificationsFragments) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, NotificationsFragments.newInstance()).commit()

                }
            }
            // rates and report are shown for any role here; initOptions makes those entries
            // visible only for role 3.
            R.id.rates -> {
                if (fragment != null && fragment is RatesTableFragment) {
                    drawerLayout?.closeDrawer(Gravity.START)
                    return
                }
                supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, RatesTableFragment.newInstance()).commit()

            }
            R.id.report -> {
                if (fragment != null && fragment is ReportFragment) {
                    drawerLayout?.closeDrawer(Gravity.START)
                    return
                }
                supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, ReportFragment.newInstance()).commit()

            }
            // units: roles 1, 2 and 3 each get their own fragment, and role 4 gets none.
            R.id.units -> {
                if (securityManager.session.role == 1) {
                    if (fragment != null && fragment is DriversAndUnitsFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, DriversAndUnitsFragment.newInstance()).commit()

                } else if (securityManager.session.role == 2) {
                    if (fragment != null && fragment is MyUnitFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, MyUnitFragment.newInstance()).commit()

                } else if (securityManager.session.role == 3) {
                    if (fragment != null && fragment is UnitsFragment) {
                        drawerLayout?.closeDrawer(Gravity.START)
                        return
                    }
                    supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragments, UnitsFragment.newInstance()).commit()

                }
            }
        }


    }

    /**
     * A new observer of ConnectionLiveData is added on each call; every connected status resends
     * the queued StateOrderRequest entries.
     */
    private fun loadHome() {
        ConnectionLiveData(this).observe(this, Observer<Boolean> { status ->
            if (status!!) {
                // A true status with a non-empty StateOrderRequest box sends the whole box;
                // entries leave it only when their own request succeeds in sendData.
                if ((application as Applications).boxStore!!.boxFor(StateOrderRequest::class.java).all.size > 0) {
                    sendData((application as Applications).boxStore!!.boxFor(StateOrderRequest::class.java).all)
                }
            }
        })
        // Fills the header with the session name and the session's cuit, then starts cloud
        // messaging registration.
        if (this.navigationHeaderView != null) {

            val session = securityManager.session
            val fullName = navigationHeaderView!!.findViewById<TextView>(R.id.fullname)
            val email = navigationHeaderView!!.findViewById<TextView>(R.id.email)
            val version = navigationView!!.findViewById<TextView>(R.id.version)
            version?.text = getString(R.string.version, "1.3.0")
            if (fullName != null) {
                fullName.text = session.name
            }

            if (email != null) {
                email.text = session.cuit
            }
            setupGCM()

        }

        // Role 2 only: the stored LastUpdate JSON, or a default LastUpdate when none is stored,
        // sets the switch position and the label.
        if (securityManager.session.role == 2) {
            val lastUpdate = Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this@MainActivity).getString("com.lanlalor.mobile.framework:location", Gson().toJson(LastUpdate())), LastUpdate::class.java)
            // The switch is set before its listener is attached, so restoring the position does
            // not reach onCheckChanged.
            location!!.checked = if (lastUpdate.transmitPosition) IconSwitch.Checked.RIGHT else IconSwitch.Checked.LEFT
            location!!.setCheckedChangeListener(this)

            if (lastUpdate.lastUpdate.isBlank()) {
                this@MainActivity.lastUpdate!!.text = getString(R.string.not_last_update)
            } else {
                this@MainActivity.lastUpdate!!.text = getString(R.string.last_update, lastUpdate.lastUpdate)
            }
            // forceReload is true after the user was sent to app settings. It is cleared once
            // permissions are found granted or the switch is turned off, so the check is not rerun
            // from here meanwhile.
            if (lastUpdate.transmitPosition && !forceReload) {
                checkForLocationPermissions()
            }
        }
    }

    /**
     * Starts one PutchangeStateOrderTask per queued request, each carrying that request as JSON
     * through bind.
     */
    private fun sendData(data: MutableList<StateOrderRequest>) {
        for (i in data.indices) {
            CommonLogger.log(TAG, Gson().toJson(data[i]), LogType.WARNING)
            PutchangeStateOrderTask(this, object : BackgroundTaskCallBack<StateOrder> {
                override fun runOnUIThread(result: StateOrder?) {

                    // A success that arrives while the activity is finishing leaves the request in
                    // the box, so it is sent again on a later connected status.
                    if (!this@MainActivity.isFinishing) {
                        CommonLogger.log(TAG, "delete: " + Gson().toJson(data[i]), LogType.WARNING)
                        (application as Applications).boxStore!!.boxFor(StateOrderRequest::class.java).remove(data[i])
                    }

                }

                override fun runOnUIThread(e: Exception?) {
                    // Failures are only logged, and the request stays queued for the next
                    // connected status.
                    CommonLogger.log(TAG, e!!.message, LogType.WARNING)
                }

            }).apply { setData(bind(data[i])) }.execute()
        }
    }

    /**
     * Wraps a request as a string PropertyInfo: the value is the request's JSON and the name is
     * the key_info string resource.
     */
    private fun bind(info: StateOrderRequest): PropertyInfo {
        val propertyInfo = PropertyInfo()
        propertyInfo.value = Gson().toJson(info)
        propertyInfo.type = String::class.java
        propertyInfo.name = getString(R.string.key_info)
        return propertyInfo
    }

    /**
     * Empties the header name and email after logout; the version label is set as in loadHome.
     */
    private fun clearHome() {
        if (this.navigationHeaderView != null) {
            val fullName = navigationHeaderView!!.findViewById<TextView>(R.id.fullname)
            val email = navigationHeaderView!!.findViewById<TextView>(R.id.email)
            val version = navigationView!!.findViewById<TextView>(R.id.version)
            version?.text = getString(R.string.version, "1.3.0")
            if (fullName != null) {
                fullName.text = ""
            }

            if (email != null) {
                email.text = ""
            }
        }
    }

    /**
     * Only when Util.checkPlayServices passes are CloudMessagingRegistrationService started and
     * the FirebaseMessaging instance obtained.
     */
    private fun setupGCM() {

        if (Util.checkPlayServices(this, 9)) {
            val cloudMessageService = Intent(this, CloudMessagingRegistrationService::class.java)
            startService(cloudMessageService)
            FirebaseMessaging.getInstance()
        }


    }

    /**
     * Request code 1 answers showLogin, and 8 answers the location settings resolution started in
     * onConnected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // A cancelled login leaves the activity unauthenticated and the menu unbuilt.
            if (resultCode == Activity.RESULT_OK) {
                isAuthenticated = true
                initOptions()
            }
        } else if (requestCode == 8) {
            // Declining the location settings turns transmission off, as a cancelled check does.
            if (resultCode == Activity.RESULT_OK) {
                // Success marks permissions usable and starts sending at once, without a new
                // settings check.
                enablePermission = true
                sendLocation()
            } else {
                location!!.checked = IconSwitch.Checked.LEFT
            }
        }
    }

    /**
     * The location service is stopped on destroy only for a logged-in role 2 session whose
     * permissions were granted in this instance. The update receiver and the API client are
     * released in every case.
     */
    override fun onDestroy() {
        if (securityManager.isLogged && securityManager.session.role == 2 && enablePermission) {
            stopService(Intent(this, LocationServices::class.java))
        }
        // unregisterReceiver throws when the receiver is not registered, e.g. when sending never
        // started; that exception is swallowed.
        try { unregisterReceiver(broadcastReceiver) } catch (e: Exception) { }
        mGoogleApiClient?.disconnect()
        super.onDestroy()
    }

    /**
     * Both coarse and fine location must be granted to go on to iniGoogleApi; a grant also clears
     * forceReload.
     */
    private fun checkForLocationPermissions() {
        val coarsePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val finePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (coarsePermission == PackageManager.PERMISSION_GRANTED && finePermission == PackageManager.PERMISSION_GRANTED) {
            enablePermission = true
            forceReload = false
            iniGoogleApi()
        } else {
            // A rationale for both permissions leads to the dialog that opens app settings;
            // otherwise the dialog requests both permissions directly with code 10.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    ) {
                showPermissionsNeededDialog(true)
            } else {
                showPermissionsNeededDialog(false)
            }
        }
    }

    /**
     * Accept either opens this app's details in system settings and sets forceReload, or requests
     * both permissions; any other button clears enablePermission and shows the denial dialog.
     */
    private fun showPermissionsNeededDialog(isRequest: Boolean) {

        val dialog = DialogPermission(this@MainActivity, View.OnClickListener { v ->
            if (v.id == R.id.accept) {
                if (isRequest) {
                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // The package: URI points the settings screen at this application's own
                    // details page.
                    intent.data = Uri.parse("package:" + packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of history
                    // and the recents list once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    startActivity(intent)
                    forceReload = true
                } else {
                    ActivityCompat.requestPermissions(this@MainActivity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 10)
                }
            } else {
                enablePermission = false
                permissionDenied()
            }
        }, getString(R.string.requested_permission_missing_title), getString(R.string.requested_permission_location))
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Shows a non-cancelable denial notice whose OK button only dismisses it; the switch position
     * is left as it is.
     */
    private fun permissionDenied() {
        val alertDialogBuilder = AlertDialog.Builder(this)

        alertDialogBuilder.setTitle(R.string.access_denied)
        alertDialogBuilder.setMessage(R.string.permission_location_denied)
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {

            }
        })

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()

    }

    /**
     * Code 10 is the request from showPermissionsNeededDialog, which lists coarse then fine, so
     * indexes 0 and 1 hold those two results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            10 -> {
                // An empty result array, as delivered for an interrupted request, counts as a
                // denial.
                if (grantResults.isNotEmpty()
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)

                        ) {
                    enablePermission = true
                    iniGoogleApi()
                } else {
                    // A denial only shows an error message; the switch stays on RIGHT.
                    MessageUtil.with(this@MainActivity, 8000).show(R.string.error_general, R.string.permission_location_denied, R.color.bg_red_ff0000, callBack)
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Reads the saved LastUpdate from the application's getPreferenceLocation() store, sets
     * transmitPosition from the new position and writes it to the default shared preferences,
     * which loadHome reads.
     */
    override fun onCheckChanged(current: IconSwitch.Checked?) {
        val lastUpdate = Gson().fromJson((application as Applications).getPreferenceLocation()!!.getString("com.lanlalor.mobile.framework:location", Gson().toJson(LastUpdate())), LastUpdate::class.java)
        lastUpdate.transmitPosition = current == IconSwitch.Checked.RIGHT
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("com.lanlalor.mobile.framework:location", Gson().toJson(lastUpdate)).apply()
        // Turning the switch on starts the permission chain unless the user is still on the way
        // back from app settings.
        if (current == IconSwitch.Checked.RIGHT) {
            if (!forceReload) {
                checkForLocationPermissions()
            }
        } else {
            // Turning it off also ends any wait for the user's return from app settings.
            forceReload = false
            stopLocation()
        }
    }
    /**
     * The receiver is registered before LocationServices starts, so broadcasts sent right after
     * the start already reach it.
     */
    private fun sendLocation() {
        CommonLogger.log(TAG, "init services", LogType.WARNING)
        registerReceiver(broadcastReceiver, IntentFilter("com.lanlalor.mobile.framework:update_location"))
        val intent = Intent(this, LocationServices::class.java)
        startService(intent)
    }

    /**
     * Undoes sendLocation: stops the service, then the receiver.
     */
    private fun stopLocation() {
        stopService(Intent(this, LocationServices::class.java))
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {

        }
    }

    /**
     * Built and connected once; onConnected checks the location settings and starts sending.
     * Later calls reuse the existing client and start sending at once.
     */
    private fun iniGoogleApi() {
        if (this.mGoogleApiClient == null) {
            this.mGoogleApiClient = GoogleApiClient.Builder(this).addApi(com.google.android.gms.location.LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build()
            this.mGoogleApiClient!!.connect()
        } else {
            sendLocation()
        }

    }

    /**
     * Builds a high-accuracy request with a 30 * 1000 = 30000 ms interval and a 5000 ms fastest
     * interval; it serves only the device location settings check, with setAlwaysShow asking for
     * the settings dialog to be shown.
     */
    override fun onConnected(bundle: Bundle?) {
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = (30 * 1000).toLong()
        locationRequest.fastestInterval = (5 * 1000).toLong()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)
        val result = com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
        if (result != null) {
            result.setResultCallback(object : ResultCallbacks<LocationSettingsResult>() {
                // Cancelled or interrupted statuses turn the switch to LEFT; any other status
                // starts sending.
                override fun onSuccess(locationSettingsResult: LocationSettingsResult) {
                    if (locationSettingsResult.status.isCanceled
                            || locationSettingsResult.status.isInterrupted) {
                        location!!.checked = IconSwitch.Checked.LEFT
                    } else {
                        sendLocation()
                    }
                }

                // A resolvable failure opens the system settings dialog, answered in
                // onActivityResult with code 8; a failure without resolution does nothing.
                override fun onFailure(status: Status) {
                    try {
                        if (status.hasResolution()) {
                            status.startResolutionForResult(this@MainActivity, 8)
                        }
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }

                }

            })
        }

    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }


}
