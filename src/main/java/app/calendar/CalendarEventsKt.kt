/*
 * Adds events to the device calendar through the CalendarContract provider, and lets the user pick
 * a date, a time and a target calendar with suspend functions. Each picker and the calendar dialog
 * receives the coroutine's continuation and resumes it with the user's choice, so the caller stays
 * suspended until the dialog answers. Both provider-facing functions throw
 * CalendarPermissionException unless read and write calendar permissions are granted. The chosen
 * calendar id is kept in AppState under DEFAULT_CALENDAR.
 */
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
 * Does nothing when appDocumentsState is null; otherwise date1 and date2 go in unchanged as
 * DTSTART and DTEND, which the provider reads as epoch milliseconds.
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
        // Both permissions must be granted; missing either one throws before the content resolver
        // is touched.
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
        // The zone is fixed and does not follow the device's own zone setting.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone)
        values.put(CalendarContract.Events.EVENT_LOCATION, location)
        values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, "0")
        values.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, "0")
        // The returned row Uri is discarded, so the new event's id is not reported to the caller.
        cr.insert(CalendarContract.Events.CONTENT_URI, values)
    }
}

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
 * Shows the date picker first, then the time picker, and merges the two: a picked time of (14, 30)
 * sets HOUR_OF_DAY 14, MINUTE 30 and SECOND 0 on the picked date.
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
            // Primary visible calendars are tried first; sorting by _id keeps the order of the
            // lists, and so of the dialog, stable.
            var cur: Cursor? = cr.query(uri, projection, selection, null, "_id ASC")
            // fall back to all visible calendars when there is no primary one
            if (cur == null || cur.count <= 0) {
                cur?.close()
                cur = cr.query(uri, projection, CalendarContract.Events.VISIBLE + " = 1", null, "_id ASC")
            }

            // Ids and display names are kept in parallel lists, so index i in one matches index i
            // in the other when handed to the dialog.
            val allowed1 = mutableListOf<String>()
            val allowed2 = mutableListOf<String>()

            if(cur != null) {


                while (cur!!.moveToNext()) {
                    val evID = cur.getColumnIndex(projection[0])
                        .takeUnless { it < 0 }?.let { cur.getString(it) }
                    val evName = cur.getColumnIndex(projection[1])
                        .takeUnless { it < 0 }?.let { cur.getString(it) }

                    // A row is dropped from both lists when its id or name is blank, which keeps
                    // the two lists aligned.
                    if (!evID.isNullOrBlank() && !evName.isNullOrBlank()) {
                        allowed1.add(evID)
                        allowed2.add(evName)
                    }
                }
                cur.close()
                // No usable calendar throws; exactly one is returned without asking and without
                // being saved; with several, the saved default is reused only while it is still
                // among the ids, otherwise the dialog asks and a non-null answer becomes the new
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
    // Reached when either argument is null or neither query returned a cursor.
    return null
}


