/*
 * Suspends a coroutine on a platform time dialog that opens at the current time. Set the
 * continuation before showing it; a pick or a cancel resumes it at most once.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import androidx.fragment.app.DialogFragment
import app.calendar.DatePickCancelledException
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A time picker that resumes [asyncResultCallback] with the picked (hour, minute), or with
 * DatePickCancelledException when cancelled.
 */
class AsyncTimePickerFragment : DialogFragment() {
    var asyncResultCallback: Continuation<Pair<Int, Int>>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        // The dialog follows the device's 24-hour setting, but the hour returned is always in the
        // range 0 to 23.
        return TimePickerDialog(requireContext(), { _, hour, minute ->
            finish { resume(hour to minute) }
        }, now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], DateFormat.is24HourFormat(requireContext()))
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel raises the same exception type the date picker uses.
        finish { resumeWithException(DatePickCancelledException()) }
    }

    private fun finish(block: Continuation<Pair<Int, Int>>.() -> Unit) {
        // Clearing stops a second resume of the same continuation.
        asyncResultCallback?.block()
        asyncResultCallback = null
    }
}
