/*
 * When a dialog item is clicked, resumes the dialog's pending selection continuation with the
 * calendar choice at the clicked index.
 */
package app.calendar

import android.content.DialogInterface

import kotlin.coroutines.resume

import pl.edu.velvaro.mobilny.apputils.CalendarSelectionDialog

class CalendarItemClickListener(private val dialog: CalendarSelectionDialog) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog2: DialogInterface?, which: Int) {
        try {
            // Does nothing if no continuation is waiting; any exception thrown here is caught and
            // ignored.
            dialog.selectionContinuation?.resume(dialog.calendarChoices[which])
        } catch (e: Throwable) {
        }
    }
}
