/*
 * Suspends a coroutine on a list of device calendars. The caller passes the continuation, the
 * names and the matching ids, and the item click listener receives this fragment.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.calendar.CalendarItemClickListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Asks which device calendar to use: [calendarNames] are shown, and [selectionContinuation] is
 * resumed with the matching entry of [calendarChoices] (the calendar id), or null when dismissed.
 */
class CalendarSelectionDialog(
    var selectionContinuation: Continuation<String?>? = null,
    private val calendarNames: Array<String> = emptyArray(),
    val calendarChoices: Array<String> = emptyArray(),
) : DialogFragment() {

    /**
     * When the system rebuilds the fragment, the defaulted constructor leaves the continuation
     * null.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Recreated without its caller (after a configuration change), it closes at once.
        if (selectionContinuation == null) dismissAllowingStateLoss()
        return AlertDialog.Builder(requireContext())
            .setItems(calendarNames, CalendarItemClickListener(this))
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal resumes with null; if a choice has already resumed the continuation,
        // runCatching absorbs the error a second resume throws.
        runCatching { selectionContinuation?.resume(null) }
        selectionContinuation = null
    }
}
