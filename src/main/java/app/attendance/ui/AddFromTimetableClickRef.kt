/*
 * Click handler that asks for an attendance mode, then creates attendance lists from the timetable
 * for the fragment's course unit and group. Closing the mode selector without a choice ends the
 * coroutine before loading is shown.
 */
package app.attendance.ui

import androidx.lifecycle.lifecycleScope
import app.calendar.awaitResult
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.usosapi.createAttendanceListFromTimetable

class AddFromTimetableClickRef(private val fragment: AttendanceListFragment) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            val selectedMode = AttendanceModeSelectorView(fragment.requireContext())
                .awaitResult(fragment.requireContext()) ?: return@launch

            fragment.showLoading()
            // runCatching keeps a failed request inside this coroutine; success and failure
            // exclude each other, so exactly one of the error report and the reload runs.
            val result = runCatching {
                createAttendanceListFromTimetable(
                    fragment.args.courseUnitId,
                    fragment.args.groupNumber,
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
