package app.attendance.ui

import androidx.lifecycle.lifecycleScope
import app.calendar.AttendanceModePicker
import app.calendar.formatDate
import app.calendar.pickDateTime
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.usosapi.createAttendanceList

class AddItemClickRef(private val fragment: AttendanceListFragment) : () -> Unit {
    override fun invoke() {
            AttendanceListFragment.linearContentView
        fragment.lifecycleScope.launch {
            // A failing or cancelled picker becomes null and ends the flow before any request is
            // sent.
            val selectedDate = runCatching { app.calendar.pickDateTime(fragment.parentFragmentManager) }.getOrNull()
            if (selectedDate == null) {
                return@launch
            }

            // Dismissing the mode picker also stops here, before loading is shown.
            val selectedMode = AttendanceModePicker.selectMode(
                contextView = AttendanceModeSelectorView(fragment.requireContext()),
                androidContext = fragment.requireContext()
            ) ?: return@launch

                AttendanceListFragment.linearContentView
            // Loading appears only once both date and mode are chosen, so cancelling leaves the
            // screen untouched.
            fragment.showLoading()
            // Both date formatting and creation failures are caught here, not thrown out of the
            // coroutine.
            val result = runCatching {
                val isoDate = app.calendar.formatDate(selectedDate.time, "yyyy-MM-dd HH:mm:ss")
                createAttendanceList(
                    courseId = fragment.args.courseId,
                    termId = fragment.args.termId,
                    startsAt = isoDate,
                    mode = selectedMode,
                )
            }
            // Exactly one of the two branches below runs: an error is reported, or the list is
            // reloaded.
            val error = result.exceptionOrNull()
            if (error != null) {
                AttendanceListFragment.handleLoadError(fragment, error)
            }
            if (result.isSuccess) {
                fragment.reload()
            }
        }
    }
}
