/*
 * Holds the notifications, day and hours text views of one card, found once at construction; a
 * missing id throws there.
 */
package com.cymerex.mobile.serin.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.cymerex.mobile.serin.R

class NotificationsHolder(itemView: View?): Holder(itemView) {

    var notifications: TextView = itemView!!.findViewById(R.id.notifications)
    var day: TextView = itemView!!.findViewById(R.id.day)
    var hours: TextView = itemView!!.findViewById(R.id.hours)
}
