/*
 * Converts between date strings, Date objects, epoch milliseconds and Joda DateTime values, mostly
 * with ISO-8601 parsing on the input side and a caller-given pattern on the output side. The
 * methods share no state apart from the two pattern strings, which callers can read but not
 * reassign.
 */
package com.cymerex.mobile.serin.core.utils

import android.annotation.SuppressLint
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

object DateUtil {

    var DATE_TIME_SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
        private set
    var DATE_TIME_24_HORS = "yyyy-MM-dd"
        private set

    /**
     * A version 1 UUID counts 100 ns intervals from 1582-10-15 UTC, so that instant is built as
     * the base; UUID.timestamp() throws UnsupportedOperationException for any other UUID version.
     */
    fun getDateFromUUID(_uuid: String): String {
        val uuid = UUID.fromString(_uuid)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.clear()
        // Calendar months are zero-based, so 9 is October.
        calendar.set(1582, 9, 15, 0, 0, 0)
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        val epoch = calendar.time
        val epochMillis = epoch.time
        val uuidMillis = uuid.timestamp() / 10000// intervalos de 100 ns a milisegundos
        val date = Date(epochMillis + uuidMillis)
        // The text uses the device's default locale and time zone in medium style.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)
    }


    /**
     * timestamp is epoch milliseconds; setting timeInMillis overwrites the fields set just above,
     * and the formatter renders the instant in its own default time zone.
     */
    fun toStringDate(timestamp: Long, formatIn: String): String {
        val format = SimpleDateFormat(formatIn, Locale.getDefault())
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.clear()
        cal.set(1970, 1, 1, 0, 0, 0)
        cal.timeZone = TimeZone.getTimeZone("US/Eastern")
        cal.timeInMillis = timestamp
        return format.format(cal.time)
    }

    fun getDate(date: Date, formatOut: String): String {
        // Month and day names come out in Spanish (Venezuela), whatever the device locale is.
        val local = Locale("es", "VE")
        return SimpleDateFormat(formatOut, local).format(date)
    }

    @SuppressLint("SimpleDateFormat")
    fun formatUI(date: String, inFormat: String, outFormat: String): String {
        var date = date
        try {
            date = SimpleDateFormat(outFormat).format(SimpleDateFormat(inFormat).parse(date))
        } catch (e: ParseException) {
            e.printStackTrace()
            date = "0001-01-01"
        }

        return date
    }


    @SuppressLint("SimpleDateFormat")
    fun getDate(dateIn: String, formatOut: String): String {

        // Throws IllegalArgumentException when dateIn is not ISO-8601; nothing here catches it.
        val origin = ISODateTimeFormat.dateTimeParser().parseDateTime(dateIn).withZone(DateTimeZone.UTC)
        // The Date is only an instant, so the printed fields follow the formatter's default time
        // zone.
        return SimpleDateFormat(formatOut).format(origin.toDate())
    }

    fun getDate(dateIn: String): Date {
        return ISODateTimeFormat.dateTimeParser().parseDateTime(dateIn).withZone(DateTimeZone.getDefault()).toDate()

    }

    @SuppressLint("SimpleDateFormat")
    fun getDateServer(time: Date): String {
        // Prints local wall time with no offset, such as "2020-05-03T14:07:00".
        val date = DateTime(time, DateTimeZone.getDefault())
        val fmt = DateTimeFormat.forPattern(DATE_TIME_SERVER_FORMAT)
        return fmt.print(date)

    }

    /**
     * Adds minutes to the parsed instant; a negative value subtracts them.
     */
    fun plusDate(dateIn: String, minutes: Int): DateTime {
        return ISODateTimeFormat.dateTimeParser().parseDateTime(dateIn).withZone(DateTimeZone.UTC).plusMinutes(minutes)
    }
}
