package app.calendar

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.CalendarContract
import app.base.ActivityCallbacks
import app.base.DocumentsState
import app.settings.AppState
import app.settings.AppState.Key.DEFAULT_CALENDAR
import app.util.BrowserLauncher
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.suspendCoroutine
import pl.edu.velvaro.mobilny.apputils.AsyncDatePickerFragment
import pl.edu.velvaro.mobilny.apputils.AsyncTimePickerFragment
import pl.edu.velvaro.mobilny.apputils.CalendarSelectionDialog

/**
 * Throws CalendarPermissionException unless both read and write calendar permission are granted.
 * Does nothing when appDocumentsState is null. date1 and date2 are epoch milliseconds for the
 * event start and end.
 */
fun addCalendarEvent(
    calendarId: String,
    title: String,
    location: String,
    date1: Long,
    date2: Long,
    appDocumentsState: DocumentsState?
) {
    appDocumentsState?.let {
        if (BrowserLauncher.checkPermission(it,"android.permission.WRITE_CALENDAR") !=
            PackageManager.PERMISSION_GRANTED ||
            BrowserLauncher.checkPermission(it,"android.permission.READ_CALENDAR" ) !=
            PackageManager.PERMISSION_GRANTED
        )
            throw CalendarPermissionException()
        val cr = it.contentResolver
        val values = ContentValues()
        values.put(CalendarContract.Events.DTSTART, date1)
        values.put(CalendarContract.Events.DTEND, date2)
        values.put(CalendarContract.Events.TITLE, title)
        values.put(CalendarContract.Events.DESCRIPTION, "")

        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        //Timezone
        val timeZone = "Europe/Warsaw"
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone)
        values.put(CalendarContract.Events.EVENT_LOCATION, location)
        values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, "0")
        values.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, "0")
        // The returned row URI is dropped, so the caller learns nothing about whether the insert
        // succeeded.
        cr.insert(CalendarContract.Events.CONTENT_URI, values)
    }
}

/**
 * Suspends until the date picker hands its result to the continuation. If the dialog never resumes
 * it, the caller stays suspended.
 */
suspend fun pickDate(activity: ActivityCallbacks): Calendar {
    return suspendCoroutine {
        AsyncDatePickerFragment().apply {
            asyncResultCallback = it
        }.show(
            activity,
            "datePickerDialog"
        )
    }

}

/**
 * Asks for the date first and then the time. The seconds are set to zero, so 14:30 comes back as
 * 14:30:00 on the chosen day.
 */
suspend fun pickDateTime(activity: ActivityCallbacks): Calendar {
    val date = pickDate(activity)

    val time = suspendCoroutine<Pair<Int, Int>> {
        AsyncTimePickerFragment().apply {
            asyncResultCallback = it
        }.show(
            activity,
            "timePickerDialog"
        )
    }

    date[Calendar.HOUR_OF_DAY] = time.first
    date[Calendar.MINUTE] = time.second
    date[Calendar.SECOND] = 0

    return date

}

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

/**
 * Returns null when either argument is null. Throws on missing permission, and throws
 * NoCalendarException when no calendar has both an id and a name. Uses the primary visible
 * calendars, or all visible ones if there is no primary.
 */
suspend fun pickCalendarId(
    appDocumentsState: DocumentsState?,
    activity: ActivityCallbacks?
): String? {
    appDocumentsState?.let { documentsState ->
        activity?.let {
            if (BrowserLauncher.checkPermission(documentsState, "android.permission.WRITE_CALENDAR") !=
                PackageManager.PERMISSION_GRANTED ||
                BrowserLauncher.checkPermission(documentsState, "android.permission.READ_CALENDAR") !=
                PackageManager.PERMISSION_GRANTED
            )
                throw CalendarPermissionException()
            val cr = documentsState.contentResolver
            val projection = arrayOf(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
            )
            val uri = CalendarContract.Calendars.CONTENT_URI
            val selection =
                CalendarContract.Events.VISIBLE + " = 1 AND " + CalendarContract.Events.IS_PRIMARY + "=1"
            var cur: Cursor? = cr.query(uri, projection, selection, null, "_id ASC")
            // fall back to all visible calendars when there is no primary one
            if (cur == null || cur.count <= 0) {
                cur?.close()
                cur = cr.query(uri, projection, CalendarContract.Events.VISIBLE + " = 1", null, "_id ASC")
            }

            val allowed1 = mutableListOf<String>()
            val allowed2 = mutableListOf<String>()

            if(cur != null) {


                while (cur!!.moveToNext()) {
                    val evID = cur.getColumnIndex(projection[0])
                        .takeUnless { it < 0 }?.let { cur.getString(it) }
                    val evName = cur.getColumnIndex(projection[1])
                        .takeUnless { it < 0 }?.let { cur.getString(it) }

                    if (!evID.isNullOrBlank() && !evName.isNullOrBlank()) {
                        allowed1.add(evID)
                        allowed2.add(evName)
                    }
                }
                cur.close()
                // With one calendar it is used directly. Otherwise a saved default that is still
                // listed is reused, or the user is asked. The chosen id is saved as the new
                // default.
                return if (allowed1.isEmpty()) {
                    throw NoCalendarException("You have no calendar")
                } else if (allowed1.size == 1) {
                    allowed1.first()
                } else {
                    (AppState.getString(DEFAULT_CALENDAR)?.takeIf { it in allowed1 }
                        ?: suspendCoroutine<String?> { cont ->
                            CalendarSelectionDialog(
                                cont,
                                allowed2.toTypedArray(),
                                allowed1.toTypedArray()
                            )
                                .show(
                                    activity,
                                    "askUserToPickCalendar"
                                )
                        })?.also { AppState.setString(DEFAULT_CALENDAR, it) }
                }


            }
        }
    }
    return null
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


@SuppressLint("SimpleDateFormat")
fun parseCalendar(str: String): Calendar? = str.parseWithFormats(
    listOf("yyyy-MM-dd HH:mm:ss")
)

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
