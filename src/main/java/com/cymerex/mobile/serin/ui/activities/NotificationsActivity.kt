/*
 * Shows one notification's message rendered from HTML. open stores the Alert in the intent extras
 * under a fixed key, and onCreate reads it back from that same key. A missing intent, extras or
 * key, a null or blank message, or any exception while reading it makes the screen call finish.
 * finish only asks for the screen to close and does not return from onCreate, so the lines after
 * it still run.
 */
package com.cymerex.mobile.serin.ui.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.text.Html
import android.view.KeyEvent
import android.view.MenuItem

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.notifications.Alert

class NotificationsActivity : BaseActivity() {

    /**
     * The Alert deserialized from the launching intent.
     */
    private var data: Alert? = null
    private var message: TextView? = null

    override fun getToolbarId(): Int = R.id.toolbar

    override fun getToolbarTitleId(): Int = R.id.title

    override fun getLayoutResourceId(): Int = R.layout.activity_notifications

    override fun hasAccount(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any of the three checks failing (no intent, no extras, key absent) calls finish.
        if(intent != null) {
            if(intent.extras != null) {
                if(!intent.extras?.containsKey("com.lanlalor.mobile.framework:notifications_id")!!) {
                    finish()
                }
            } else {
                finish()
            }
        } else {
            finish()
        }

        this.message = this.findViewById(R.id.message)

        // The key must match the one open uses in putExtra.
        this.data = intent.extras!!.getSerializable("com.lanlalor.mobile.framework:notifications_id") as Alert

        try {
            // isBlank already covers the empty case, so a message that is null, empty or only
            // whitespace closes the screen.
            if(data!!.message == null || data?.message?.isBlank()!!
                || data?.message?.isEmpty()!!) {
                finish()
            }

            // From API 24 (N), fromHtml needs a mode flag. Older versions use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                message!!.text = Html.fromHtml(data!!.message, Html.FROM_HTML_MODE_LEGACY)
            } else {
                message!!.text = Html.fromHtml(data!!.message)
            }
        } catch (e: Exception){
            finish()
        }
    }

    override fun getAppBarId(): Int = R.id.toolbar_main

    override fun getImageId(): Int = 0

    override fun onResume() {
        if(supportActionBar != null) {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.notifications)
        }

        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Back closes the screen directly and consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * data must be Serializable here, because onCreate reads it back with getSerializable.
         */
        fun open(parent: BaseActivity, data: Alert) {
            val intent = Intent(parent, NotificationsActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:notifications_id", data)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent,
                android.R.anim.fade_in, android.R.anim.fade_out)
            ActivityCompat.startActivity(parent, intent, options.toBundle())
        }
    }
}
