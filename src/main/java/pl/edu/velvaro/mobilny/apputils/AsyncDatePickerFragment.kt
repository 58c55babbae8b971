package pl.edu.velvaro.mobilny.apputils

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import app.calendar.DatePickCancelledException
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A date picker opened at [initialDate] (today when null). The picked day resumes [continuation];
 * dismissing the dialog resumes it with a [DatePickCancelledException].
 */
class AsyncDatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    var continuation: Continuation<Calendar>? = null
    var initialDate: Calendar? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val date = initialDate ?: Calendar.getInstance()
        return DatePickerDialog(requireContext(), this,
            date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        continuation?.resume(Calendar.getInstance().apply {
            clear()
            set(year, month, dayOfMonth)
        })
        continuation = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        continuation?.resumeWithException(DatePickCancelledException())
        continuation = null
    }
}
