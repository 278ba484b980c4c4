/*
 * Shows each Notification's text as HTML and splits its createAt string into a day|month label and
 * a time label for the card.
 */
package com.cymerex.mobile.serin.core.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.holders.NotificationsHolder
import com.cymerex.mobile.serin.core.models.response.Notification
import com.cymerex.mobile.serin.core.utils.DateUtil

class NotificationsAdapter(context: Context?, dataSet: List<Notification>?) : CollectionAdapter<Notification, NotificationsHolder>(context, dataSet){

    override fun createHolder(cardView: View?, viewType: Int): NotificationsHolder {
        return NotificationsHolder(cardView)
    }

    @SuppressLint("SetTextI18n")
    override fun bindHolder(item: Notification?, holder: NotificationsHolder?, position: Int) {
        // From API 24 (N) the fromHtml overload with FROM_HTML_MODE_LEGACY is used, since older
        // versions only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder!!.notifications.text = Html.fromHtml(item!!.notification, Html.FROM_HTML_MODE_LEGACY)
        }else{
            holder!!.notifications.text = Html.fromHtml(item!!.notification)
        }
        // createAt holds date, time and AM/PM separated by spaces
        val arrayCreate: List<String> = item.createAt!!.split(" ".toRegex())
        // A value shaped like dd/MM/yyyy hh:mm AM supplies index 0 for both day and month, and
        // indexes 1 and 2, joined by a space, for the hours. A value with fewer than three parts
        // throws an index error.
        val day = DateUtil.formatUI(arrayCreate[0],"dd/MM/yyyy","dd")
        val month = DateUtil.formatUI(arrayCreate[0],"dd/MM/yyyy","MMM")
        holder.day.text = "$day|$month"
        holder.hours.text = "${arrayCreate[1]} ${arrayCreate[2]}"
    }


    override fun getCardViewResource(): Int {
        return R.layout.cardview_notifications_item
    }

}
