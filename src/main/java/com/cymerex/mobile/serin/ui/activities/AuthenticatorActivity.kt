/*
 * Hosts the login fragment and, once login completes, hands the session to the account framework
 * and closes with RESULT_OK. A process-wide flag keeps openForResult from stacking a second copy.
 * It is set on launch and in onResume, and cleared in onStop and onDestroy. The back key walks the
 * fragment back stack and, when that is empty, closes the whole task affinity.
 */
package com.cymerex.mobile.serin.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.KeyEvent
import android.view.View
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.activities.LoginActivity
import com.lanlalor.framework.models.Session
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.utils.AccountUtil
import com.cymerex.mobile.serin.ui.fragments.authenticator.LoginFragment
import io.fabric.sdk.android.Fabric

class AuthenticatorActivity : LoginActivity<Session>() {

    companion object {

        private var isOnAuthenticator = false

        fun openForResult(base: BaseActivity, requestCode: Int) {
            // While the flag is set the call is ignored. Setting the flag before
            // startActivityForResult also drops a quick second call made before this activity
            // resumes.
            if (isOnAuthenticator) {
                return
            }

            isOnAuthenticator = true
            base.startActivityForResult(
                Intent(base, AuthenticatorActivity::class.java),
                requestCode
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragments, LoginFragment.newInstance())
        transaction.commit()

        // Oculta la barra de navegación
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        decorView.systemUiVisibility = uiOptions
    }

    override fun onResume() {
        super.onResume()
        isOnAuthenticator = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isOnAuthenticator = false
    }

    override fun onStop() {
        super.onStop()
        // The flag is cleared on stop, so once this screen is hidden another launch is allowed,
        // even if this instance still exists.
        isOnAuthenticator = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val manager = supportFragmentManager
            if (manager.backStackEntryCount > 0) {
                manager.popBackStack()
            } else {
                // With no fragment history, back closes this activity and those below it with the
                // same affinity, instead of returning to the screen that asked for login.
                ActivityCompat.finishAffinity(this)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getAppBarId(): Int = R.id.toolbar_main

    override fun getToolbarId(): Int = R.id.toolbar

    override fun getToolbarTitleId(): Int = R.id.title

    override fun getImageId(): Int = 0

    override fun getLayoutResourceId(): Int = R.layout.activity_authenticator

    override fun finishAuthentication(user: Session, password: String) {
        val result = Bundle()
        // The session is stored as Gson JSON. The same bundle is both the authenticator result and
        // the data registered with the account.
        result.putString("com.lanlalor.mobile.framework:session", Gson().toJson(user))

        setAccountAuthenticatorResult(result)
        securityManager.registerAccount(user.idUser, password, result)
        AccountUtil.setLoggedOut(this, false)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
