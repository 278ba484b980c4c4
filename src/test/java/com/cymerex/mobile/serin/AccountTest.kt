package com.cymerex.mobile.serin

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import com.cymerex.mobile.serin.ui.activities.AuthenticatorActivity
import com.lanlalor.framework.managers.SecurityManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() = Harness.startBackend()

    /** J2: the driver signs in; the drawer is built for role 2 and the session keeps the unit's domain. */
    @Test
    fun driverSignsIn() {
        val main = Harness.signIn(2)
        val session = SecurityManager(main).session
        assertEquals(2, session.role)
        assertEquals("chofer", session.cuit)
        assertEquals(true, session.domain.isNotEmpty())
        main.findViewById<DrawerLayout>(R.id.drawer_activity).openDrawer(Gravity.START, false)
        Harness.idleUntil { Harness.shows(main, session.name) && Harness.shows(main, "chofer") }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.locationView).visibility)
    }
}
