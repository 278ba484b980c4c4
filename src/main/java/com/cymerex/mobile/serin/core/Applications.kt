/*
 * Initializes app-wide services when the process starts: Firebase, the SOAP helper's stored
 * context and Gson, Joda time data, and the ObjectBox store held in boxStore. It also hands out
 * the default shared preferences.
 */
package com.cymerex.mobile.serin.core

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.support.multidex.MultiDexApplication

import com.google.firebase.FirebaseApp
import com.cymerex.mobile.serin.core.abstractions.SoapManager
import com.cymerex.mobile.serin.core.models.MyObjectBox

import io.objectbox.BoxStore

import net.danlew.android.joda.JodaTimeAndroid

class Applications : MultiDexApplication() {

    /*Init db on the global scope of the application*/
    var boxStore: BoxStore? = null
    private val TAG= "Applications"

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)

        SoapManager.getInstance(this)

        JodaTimeAndroid.init(this);

        // boxStore stays null until this line runs in onCreate, so nothing may read it before the
        // application is created.
        boxStore = MyObjectBox.builder().androidContext(this).build()
    }

    fun getPreferenceLocation(): SharedPreferences? {
        return PreferenceManager.getDefaultSharedPreferences(this)
    }
}
