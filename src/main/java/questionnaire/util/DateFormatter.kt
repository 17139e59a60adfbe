/*
 * Pads numbers and converts "yyyy-MM-dd HH:mm" strings between UTC and the device's default time
 * zone. Both converters return null instead of throwing when the input is null or cannot be
 * parsed.
 */
package questionnaire.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object DateFormatter {

    /**
     * Any value up to 9 gets a 0 prefix, so 7 gives "07" while 10 stays "10".
     */
    fun twoDigitString(number: Int): String {
        return if (number <= 9) {
            "0$number"
        } else {
            number.toString()
        }
    }

    /**
     * Example: 12:00 read as UTC with a UTC+2 default zone is returned as 14:00.
     */
    fun convertUtcToLocal(dateString: String?): String? {
        return try {
            val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            val date = utcFormat.parse(dateString)

            val localFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            localFormat.timeZone = TimeZone.getDefault()
            val localDate = localFormat.format(date)
            localDate
        } catch (e: Exception) {
            null
        }
    }

    fun convertLocalToUtc(dateString: String?): String? {
        return try {
            val localFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            localFormat.timeZone = TimeZone.getDefault()
            val localDate = localFormat.parse(dateString!!)!!
            // Shift by the local zone offset so formatting in the default zone yields the UTC time
            val utcDate =
                Date(localDate.time - Calendar.getInstance().timeZone.getOffset(localDate.time))
            // This format keeps the default zone, so with UTC+2 an input of 14:00 is moved back
            // two hours and printed as 12:00.
            val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            utcFormat.format(utcDate)
        } catch (e: Exception) {
            null
        }
    }
}
