/*
 * Robolectric tests drive the app through the Harness helpers against a backend that setUp starts
 * before every test, and each test waits with idleUntil on a condition before it asserts. They
 * cover sign-in, failed sign-in, adding an account through the bound authenticator, logout,
 * caching of order states at start, and time-outs of calls to a server that never answers.
 */
package com.cymerex.mobile.serin

import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import com.cymerex.mobile.serin.core.Applications
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.response.Status
import com.cymerex.mobile.serin.core.authenticator.AuthenticatorService
import com.cymerex.mobile.serin.core.models.response.State
import com.cymerex.mobile.serin.ui.activities.AuthenticatorActivity
import com.lanlalor.framework.managers.SecurityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.Executors
import java.util.concurrent.TimeoutException

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Harness.startBackend()

    /** J2: the driver signs in; the drawer is built for role 2 and the session keeps the unit's domain. */
    @Test
    fun driverSignsIn() {
        val main = Harness.signIn(2)
        val session = SecurityManager(main).session
        assertEquals(2, session.role)
        assertEquals("chofer", session.cuit)
        assertEquals("AE 512 KD", session.domain)
        // Opened without animation so the header is laid out before the text check below.
        main.findViewById<DrawerLayout>(R.id.drawer_activity).openDrawer(Gravity.START, false)
        Harness.idleUntil { Harness.shows(main, session.name) && Harness.shows(main, "chofer") }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.locationView).visibility)
    }

    /** J2 rules: a wrong password shows error_login, no connection shows error_internet; no account is made. */
    @Test
    fun signInFailuresShowTheirMessage() {
        val login = Harness.next(Harness.launch(), AuthenticatorActivity::class.java)
        Harness.type(login, R.id.username, "admin")
        Harness.type(login, R.id.password, "wrong")
        Harness.click(login, R.id.login)
        Harness.idleUntil { Harness.shows(login, login.getString(R.string.error_login)) }
        // This attempt uses the right password, so only the lost connection can produce
        // error_internet.
        Harness.connection(false)
        Harness.type(login, R.id.password, Harness.password)
        Harness.click(login, R.id.login)
        Harness.idleUntil { Harness.shows(login, login.getString(R.string.error_internet)) }
        assertEquals(false, SecurityManager(login).isLogged)
    }

    /** J3: an account added from the system's settings opens the login and reaches AccountManager. */
    @Test
    fun addAccountFromSystemSettings() {
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER")
        val service = Robolectric.buildService(AuthenticatorService::class.java).create().get()
        // The binder answered for ACTION_AUTHENTICATOR_INTENT is wrapped as the authenticator
        // interface, the way AccountManager reaches it.
        val authenticator = IAccountAuthenticator.Stub.asInterface(service.onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
        var answer: Bundle? = null
        // Stores the bundle from onResult in answer; the other two callbacks are ignored.
        val response = object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { answer = value }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String?) {}
        }
        // addAccount answers with a bundle holding the login intent under KEY_INTENT, not with an
        // account.
        authenticator.addAccount(response, app.getString(R.string.account_type), null, null, Bundle())
        val intent = answer!!.getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        // Cleared so the wait below ends only when the login screen reports its own result.
        answer = null
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, intent).setup().get()
        Harness.type(login, R.id.username, "transporte")
        Harness.type(login, R.id.password, Harness.password)
        Harness.click(login, R.id.login)
        Harness.idleUntil { answer != null }
        assertNotNull(answer!!.getString("com.lanlalor.mobile.framework:session"))
        // single() fails unless exactly one account of this type exists, and its name must be 1.
        assertEquals("1", AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).single().name)
        assertFalse(Harness.loading())
    }

    /** J4: logging out from the drawer removes the account and shows the login again. */
    @Test
    fun logoutRemovesTheAccount() {
        val main = Harness.signIn(1)
        Harness.click(main, R.id.logout)
        Harness.idleUntil { true }
        assertEquals(false, SecurityManager(main).isLogged)
        // nextStartedActivity is the oldest start request the shadow has recorded and not yet
        // handed out; it must target the login screen.
        assertEquals(AuthenticatorActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** J5: at start the order-state catalogue from the server is stored in ObjectBox. */
    @Test
    fun startCachesOrderStates() {
        val main = Harness.launch()
        val box = (main.application as Applications).boxStore!!.boxFor(State::class.java)
        Harness.idleUntil { box.count() > 0 }
        // Sorted id lists are compared, so storage order does not matter, but a missing, extra or
        // repeated state fails.
        assertEquals(backend.BackendServer.data.orderStates.map { it.IdState }.sorted(), box.all.map { it.idState!! }.sorted())
        // Each finished task lets its worker thread go.
        Harness.idleUntil { Thread.getAllStackTraces().keys.none { it.name.matches(Regex("pool-\\d+-thread-\\d+")) && it.isAlive } }
    }

    /** A server that does not answer in time ends a call in TimeoutException, through both forms of get. */
    @Test
    fun unansweredCallTimesOut() {
        // Port 0 takes a free port; the socket listens but never accepts, so the connection
        // succeeds through the backlog of 50 and no reply ever comes.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            val url = "http://localhost:${silent.localPort}/Service.asmx"
            val calls = listOf<() -> Any?>(
                { SoapManager.get("ns/", url, "m", "ns/m", null, Status::class.java) },
                { SoapManager.getInstance(app).get<Status>("ns/", url, "m", "ns/m", null, Status::class.java) })
            // One thread per call runs both at once, so the test waits about one time-out, not
            // two.
            val pool = Executors.newFixedThreadPool(calls.size)
            // Each future yields the thrown exception, or null when the call returned, and null
            // fails the TimeoutException check.
            val failures = calls.map { call -> pool.submit<Exception?> { try { call(); null } catch (e: Exception) { e } } }
            pool.shutdown()
            // get blocks until that call has ended.
            failures.forEach { assertTrue(it.get() is TimeoutException) }
        }
    }
}
