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

/**
 * Returns false if either argument is null. An unparseable string becomes epoch 0, which is
 * compared as a real day.
 */
fun isSameDay(startDateTime: String?, date: Calendar?): Boolean {
    if (startDateTime == null)
        return false

    if (date == null)
        return false

    val tempDate = Calendar.getInstance().apply {
        timeInMillis = parseDateTime(0L, startDateTime)
    }

    return tempDate[Calendar.DAY_OF_YEAR] == date[Calendar.DAY_OF_YEAR] &&
            tempDate[Calendar.YEAR] == date[Calendar.YEAR]

}

/**
 * Despite the name, this is true when both dates fall in the same Monday-started week. The inputs
 * are cloned, so the caller's Calendars are not shifted.
 */
fun areSameDay(date1: Calendar?, date2: Calendar?): Boolean {
    if (date1 == null)
        return false

    if (date2 == null)
        return false


    val tempDate1 = date1.clone() as Calendar
    val tempDate2 = date2.clone() as Calendar

    setToStartOfWeek(tempDate1)
    setToStartOfWeek(tempDate2)


    return tempDate1[Calendar.DAY_OF_YEAR] == tempDate2[Calendar.DAY_OF_YEAR] &&
            tempDate1[Calendar.YEAR] == tempDate2[Calendar.YEAR]

}

/**
 * Both values must be strict "yyyy-MM-dd HH:mm:ss" strings. Characters 11 to 16 are HH:mm, so
 * "2020-01-01 08:15:00" and "2020-01-01 09:45:00" give "08:15 - 09:45".
 */
fun formatTimeRange(startDate: String?, endDate: String?): String? {
    return if (startDate == null || endDate == null || !isValidDateTime(startDate) || !isValidDateTime(
            endDate
        )
    ) null else startDate.substring(11, 16) + " - " + endDate.substring(11, 16)
}


fun startOfWeek(day: Date?): Date? {
    if (day == null) return null

    val calendar = Calendar.getInstance()

    calendar.time = day
    calendar.firstDayOfWeek = Calendar.MONDAY
    // DAY_OF_WEEK has Sunday as 1 and Monday as 2: every day, Sunday included, steps back to
    // that week's Monday.
    while (calendar[Calendar.DAY_OF_WEEK] != calendar.firstDayOfWeek) {
        calendar.add(Calendar.DATE, -1)
    }
    return calendar.time
}

/**
 * True once more than five minutes have passed since time, in epoch milliseconds.
 */
fun isStale(time: Long): Boolean {
    return (Date().time - time) > 5 * 60 * 1000// 5 minut
}

/**
 * Lenient parsing. A null, malformed or unparseable string gives defaultTime instead of throwing.
 */
fun parseDateTime(defaultTime: Long, str: String?): Long {
    val format = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss",
        Locale.ENGLISH
    )
    if (str == null)
        return defaultTime

    return runCatching { format.parse(str)?.time ?: defaultTime }.getOrDefault(defaultTime)
}

// moves the date back to the Monday of its week
fun setToStartOfWeek(calendar: Calendar) {
    calendar.firstDayOfWeek = Calendar.MONDAY
    // Sunday gives -1, which becomes 6 days back. Monday gives 0, and Saturday gives 5 days back.
    val calDayOfWeek = calendar[Calendar.DAY_OF_WEEK].minus(2)// starting from 1, index from 0
    calendar.add(Calendar.DATE, -(if (calDayOfWeek < 0) {
        calDayOfWeek + 7
    } else calDayOfWeek - 0))
}




fun isValidDateTime(dateStr: String?): Boolean {
    if (dateStr == null) return false
    val dateFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss",
        Locale.ENGLISH
    ).also { it.isLenient = false }
    // Strict parsing alone accepts trailing text, so the parsed date is formatted back and must
    // match the input exactly. For example, "2020-1-01 00:00:00" fails.
    try {
        dateFormat.parse(dateStr)
        val date = dateFormat.parse(dateStr)
        val back: String = dateFormat.format(date)
        return back == dateStr
    } catch (pe: ParseException) {
    }
    return false
}
