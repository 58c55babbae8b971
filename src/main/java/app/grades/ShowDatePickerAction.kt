/*
 * Shows a date picker and suspends until it gives a result. The starting date comes from text in
 * yyyy-MM-dd form. The chosen date is passed to onDatePicked in the same format.
 */
package app.grades

import app.calendar.parseWithFormats
import utils.formatDate
import pl.edu.velvaro.mobilny.apputils.AsyncDatePickerFragment
import androidx.fragment.app.Fragment
import java.util.Calendar
import kotlin.coroutines.suspendCoroutine

class ShowDatePickerAction(
        private val fragment: Fragment,
        private val dateText: String?,
        private val onDatePicked: (dateText: String?) -> Unit
) {
    suspend fun run() {
        // A null dateText leaves currentDate null.
        val currentDate = dateText
                ?.let { it.parseWithFormats(listOf("yyyy-MM-dd")) }

        // Any exception while showing the picker, or one delivered through the continuation, falls
        // back to currentDate. The callback then gets the starting date again.
        val pickedDate = runCatching {
            val fragmentManager = fragment.parentFragmentManager
            suspendCoroutine<Calendar> { continuation ->
                val picker = AsyncDatePickerFragment()
                picker.asyncResultCallback = continuation
                picker.initialDate = currentDate
                picker.show(fragmentManager, "datePickerDialog")
            }
        }.fold(
                onSuccess = { pickedDate ->
                    pickedDate
                },
                onFailure = {
                    // On failure keep the current date unchanged
                    currentDate
                }
        )

        // Shadows the constructor's dateText; null when neither a picked nor a starting date
        // exists.
        val dateText = pickedDate
                ?.let { it.time.formatDate("yyyy-MM-dd") }

        onDatePicked(dateText)
    }
}
