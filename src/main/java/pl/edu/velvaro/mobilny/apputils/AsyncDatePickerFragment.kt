/*
 * Bridges a platform date dialog to a suspended coroutine. Set the continuation, and optionally
 * the start date, before showing it; a pick or a cancel resumes the continuation at most once.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.calendar.DatePickCancelledException
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A date picker that resumes [asyncResultCallback] with the picked day, or with
 * DatePickCancelledException when cancelled. It opens on [initialDate], else today.
 */
class AsyncDatePickerFragment : DialogFragment() {
    var asyncResultCallback: Continuation<Calendar>? = null
    var initialDate: Calendar? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val date = initialDate ?: Calendar.getInstance()
        // The result Calendar is cleared before the day is set, so its time fields are zero; the
        // zero-based month passes straight through.
        return DatePickerDialog(requireContext(), { _, year, month, day ->
            finish { resume(Calendar.getInstance().apply { clear(); set(year, month, day) }) }
        }, date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        finish { resumeWithException(DatePickCancelledException()) }
    }

    private fun finish(block: Continuation<Calendar>.() -> Unit) {
        // Clearing after the call keeps a later cancel or pick from resuming the same continuation
        // twice, which coroutines forbid.
        asyncResultCallback?.block()
        asyncResultCallback = null
    }
}
