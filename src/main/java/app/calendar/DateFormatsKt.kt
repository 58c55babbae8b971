package app.calendar

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun formatDate(time: Date, dateFormat: String): String {
    // Uses a fixed English locale so month and day names do not follow the device language.
    @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat(dateFormat, Locale.ENGLISH)
    return sdf.format(time)
}

/** This date in [dateFormat] (see [formatDate]). */
@JvmName("formatDateOf")
fun Date.formatDate(dateFormat: String): String = formatDate(this, dateFormat)

/**
 * Formats are tried in order with strict parsing. The first one that parses wins, and null means
 * none matched.
 */
fun String.parseWithFormats(tryFormats: List<String>): Calendar? {
    tryFormats.forEach { format ->
        try {
            val sdf = SimpleDateFormat(format, Locale.ENGLISH).also {
                it.isLenient = false
            }
            return Calendar.getInstance().also {
                it.time = sdf.parse(this)!!
            }
        } catch (ignored: ParseException) {
        }
    }
    return null
}

@SuppressLint("SimpleDateFormat")
fun parseCalendar(str: String): Calendar? = str.parseWithFormats(
    listOf("yyyy-MM-dd HH:mm:ss")
)
