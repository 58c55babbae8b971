/*
 * Click handler that creates one attendance list: the user picks a date and time, then a mode, and
 * the list is created for the fragment's course unit and group before the fragment reloads. Both
 * dialogs run in order inside one lifecycle coroutine, and backing out of either ends it before
 * loading is shown.
 */
package app.attendance.ui

import androidx.lifecycle.lifecycleScope
import app.calendar.awaitResult
import app.calendar.formatDate
import app.calendar.pickDateTime
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.usosapi.createAttendanceList

class AddItemClickRef(private val fragment: AttendanceListFragment) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            // Any exception from the picker becomes null, so a failed pick ends the flow the same
            // way as a cancelled one.
            val selectedDate = runCatching { app.calendar.pickDateTime(fragment.parentFragmentManager) }.getOrNull()
            if (selectedDate == null) {
                return@launch
            }

            val selectedMode = AttendanceModeSelectorView(fragment.requireContext())
                .awaitResult(fragment.requireContext()) ?: return@launch

            fragment.showLoading()
            val result = runCatching {
                // Formatting sits inside runCatching, so a formatting failure reaches the same
                // error handler as a failed request.
                val isoDate = app.calendar.formatDate(selectedDate.time, "yyyy-MM-dd HH:mm:ss")
                createAttendanceList(
                    fragment.args.courseUnitId,
                    fragment.args.groupNumber,
                    isoDate,
                    selectedMode,
                )
            }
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
