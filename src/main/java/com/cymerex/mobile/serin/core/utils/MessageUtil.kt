/*
 * Shows timed alert banners through Alerter on the activity most recently passed to with(). with()
 * stores that activity and a duration in companion state and returns a fresh instance, and every
 * show overload reads both when it builds its alert. The overloads differ in whether title and
 * text are string resource ids or literal strings, whether a hide callback is attached, and
 * whether an icon is set. Callers are expected to chain with(...) straight into a show call,
 * because another with() in between replaces the activity and duration for them.
 */
package com.cymerex.mobile.serin.core.utils

import android.support.v4.content.ContextCompat
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.alert.Alerter
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.intefaces.OnHideAlertListener
import com.cymerex.mobile.serin.R
import java.lang.ref.WeakReference

class MessageUtil {

    /**
     * title and content are string resource ids resolved through getString; backgroundColor is a
     * colour resource id, such as the R.color value showLoadError passes.
     */
    fun show(title: Int, content: Int, backgroundColor: Int) {
        Alerter.create(context!!)
                .setTitle(context!!.getString(title))
                .setText(context!!.getString(content))
                .setDuration(time)
                .setBackgroundColor(backgroundColor).show()
    }

    /**
     * callback is handed to Alerter's hide listener, so it runs once this alert goes away.
     */
    fun show(title: Int, content: Int, backgroundColor: Int, callback: OnHideAlertListener) {
        Alerter.create(context!!)
                .setTitle(context!!.getString(title))
                .setText(context!!.getString(content))
                .setDuration(time)
                .setOnHideListener(callback)
                .setBackgroundColor(backgroundColor).show()
    }

    /**
     * Uses the strings as given, with no resource lookup.
     */
    fun show(title: String, content: String, backgroundColor: Int, callback: OnHideAlertListener) {
        Alerter.create(context!!)
                .setTitle(title)
                .setText(content)
                .setDuration(time)
                .setOnHideListener(callback)
                .setBackgroundColor(backgroundColor).show()
    }

    fun show(title: String, content: String, backgroundColor: Int) {
        Alerter.create(context!!)
                .setTitle(title)
                .setText(content)
                .setDuration(time)
                .setBackgroundColor(backgroundColor).show()
    }

    /**
     * backgroundColor is a colour value, such as one from Color.parseColor, not a resource id.
     */
    fun showInColor(title: String, content: String, backgroundColor: Int) {
        Alerter.create(context!!)
                .setTitle(title)
                .setText(content)
                .setDuration(time)
                .setBackgroundColorInt(backgroundColor).show()
    }

    /**
     * Says that a load failed: error_internet without a connection, error_syncronize otherwise.
     */
    fun showLoadError(e: Exception?) {
        show(R.string.error_general, if (e is InternetAccessException) R.string.error_internet else R.string.error_syncronize, R.color.bg_red_ff0000)
    }

    /**
     * icon is a drawable resource id loaded with ContextCompat.getDrawable; unlike the plain
     * overloads, this one also passes setFilter(false, 0).
     */
    fun show(title: Int, content: Int, backgroundColor: Int, icon: Int) {
        Alerter.create(context!!)
                .setTitle(context!!.getString(title))
                .setText(context!!.getString(content))
                .setBackgroundColor(backgroundColor)
                .setFilter(false, 0)
                .setDuration(time)
                .setIcon(ContextCompat.getDrawable(context!!, icon)).show()
    }

    fun show(title: String, content: String, backgroundColor: Int, icon: Int) {
        Alerter.create(context!!)
                .setTitle(title)
                .setText(content)
                .setBackgroundColor(backgroundColor)
                .setFilter(false, 0)
                .setDuration(time)
                .setIcon(ContextCompat.getDrawable(context!!, icon)).show()
    }

    /**
     * The time parameter shadows the shared duration, so it applies only to this alert and leaves
     * the stored value unchanged.
     */
    fun show(title: Int, content: Int, backgroundColor: Int, icon: Int, time: Int) {
        Alerter.create(context!!)
                .setTitle(context!!.getString(title))
                .setText(context!!.getString(content))
                .setBackgroundColor(backgroundColor)
                .setDuration(time)
                .setFilter(false, 0)
                .setIcon(ContextCompat.getDrawable(context!!, icon)).show()
    }

    /**
     * Same as the overload above but with literal title and text.
     */
    fun show(title: String, content: String, backgroundColor: Int, icon: Int, time: Int) {
        Alerter.create(context!!)
                .setTitle(title)
                .setText(content)
                .setBackgroundColor(backgroundColor)
                .setFilter(false, 0)
                .setDuration(time)
                .setIcon(ContextCompat.getDrawable(context!!, icon)).show()
    }

    /**
     * context and time are shared by every instance. Each with() call replaces them for all of
     * them, and show fails on context!! until with() has run. The activity is held weakly, so a
     * destroyed screen is not kept in memory.
     */
    companion object {

        /**
         * Stays null until the first with() call, so a show before that fails.
         */
        private var activity: WeakReference<BaseActivity>? = null
        /**
         * The getter yields null once the activity has been collected, and each assignment wraps
         * the value in a new WeakReference.
         */
        private var context: BaseActivity?
            get() = activity?.get()
            set(value) { activity = WeakReference<BaseActivity>(value) }
        /**
         * Shared fallback duration; with(ctx) resets it to 3000, so a value from an earlier
         * with(ctx, showTime) does not carry over.
         */
        private var time = 3000

        fun with(ctx: BaseActivity): MessageUtil {
            context = ctx
            time = 3000
            return MessageUtil()
        }

        /**
         * showTime stays the duration for every later show on any instance until the next with()
         * call.
         */
        fun with(ctx: BaseActivity, showTime: Int): MessageUtil {
            context = ctx
            time = showTime
            return MessageUtil()
        }
    }
}
