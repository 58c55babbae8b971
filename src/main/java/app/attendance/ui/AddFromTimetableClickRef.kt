package app.attendance.ui

import androidx.lifecycle.lifecycleScope
import app.calendar.AttendanceModePicker
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.usosapi.createAttendanceListFromTimetable

class AddFromTimetableClickRef(private val fragment: AttendanceListFragment) : () -> Unit {
    override fun invoke() {
            AttendanceListFragment.linearContentView
        fragment.lifecycleScope.launch {
            // The mode is the only choice here; a dismissed picker returns before loading is
            // shown.
            val selectedMode = AttendanceModePicker.selectMode(
                contextView = AttendanceModeSelectorView(fragment.requireContext()),
                androidContext = fragment.requireContext()
            ) ?: return@launch

                AttendanceListFragment.linearContentView
            fragment.showLoading()
            // Unlike the manual add, no start time is sent, only course, term and mode.
            val result = runCatching {
                createAttendanceListFromTimetable(
                    courseId = fragment.args.courseId,
                    termId = fragment.args.termId,
                    mode = selectedMode,
                )
            }
            // Exactly one branch runs: an error is reported, or the list is reloaded.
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
