/*
 * Runs under Robolectric, with setUp calling Harness.startBackend before each test; the test then
 * drives the app only through Harness: launch, follow to the next activity, click, and wait until
 * a text shows.
 */
package com.cymerex.mobile.serin

import com.cymerex.mobile.serin.ui.activities.AuthenticatorActivity
import com.cymerex.mobile.serin.ui.activities.MainActivity
import com.cymerex.mobile.serin.ui.fragments.authenticator.LoginFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = Harness.startBackend()

    /** J1: with no account the launcher opens the login, which refuses empty fields. */
    @Test
    fun startOpensLoginThatRefusesEmptyFields() {
        val main = Harness.launch()
        assertTrue(main is MainActivity)
        val login = Harness.next(main, AuthenticatorActivity::class.java)
        assertTrue(login.supportFragmentManager.findFragmentById(R.id.fragments) is LoginFragment)
        Harness.click(login, R.id.login)
        // The expected text is read from the activity's own resources, so it matches whatever
        // locale the test runs in.
        Harness.idleUntil { Harness.shows(login, login.getString(R.string.error_input_empty)) }
    }
}
