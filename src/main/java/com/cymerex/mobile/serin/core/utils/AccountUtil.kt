/*
 * Keeps a logged-out flag in the app's default shared preferences and removes accounts through a
 * SecurityManager built from the activity. logout sets the flag and then calls restartApp, which
 * removes the accounts and sets the flag to true again. Every method except isLoggedOut does
 * nothing when the activity is null.
 */
package com.cymerex.mobile.serin.core.utils

import android.preference.PreferenceManager
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.managers.SecurityManager

object AccountUtil {


    fun logout(parent : BaseActivity?){
        parent?.let {
            setLoggedOut(it, true)
            restartApp(SecurityManager(parent), parent)
        }
    }

    fun setLoggedOut(parent : BaseActivity?, isLoggedOut : Boolean){
        parent?.let{
            PreferenceManager.getDefaultSharedPreferences(parent.applicationContext).edit()
                .putBoolean("com.lanlalor.mobile.framework.account:logged_out", isLoggedOut).apply()
        }
    }

    /**
     * Returns false when the flag has never been written, such as on a fresh install.
     */
    fun isLoggedOut(parent: BaseActivity) : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(parent.applicationContext).getBoolean("com.lanlalor.mobile.framework.account:logged_out", false)
    }

    /**
     * Only removes accounts and marks the user logged out; the manager must come from the caller,
     * as logout does with SecurityManager(parent).
     */
    fun restartApp(manager : SecurityManager, parent: BaseActivity?){
        parent?.let{
            manager.removeAccounts()
            setLoggedOut(parent, true)
        }
    }



}
