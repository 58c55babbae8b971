/*
 * Deletes one attendance list after the user confirms: a confirmation dialog is awaited inside the
 * fragment's lifecycle coroutine, then the delete request is sent with the list's id. A declined
 * confirmation sends nothing; a failed request goes to the fragment's shared error handler, and
 * only success reloads the fragment.
 */
package app.attendance.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.usosapi.deleteAttendanceList

class ListDeleteClickRef(private val fragment: AttendanceListFragment) : (AttendanceList) -> Unit {
    override fun invoke(list: AttendanceList) {
        fragment.lifecycleScope.launch {
            val confirmed = FragmentNavigation.confirmAsync(
                fragment.requireActivity(),
                fragment.requireContext().getString(R.string.confirm_delete_attendance_list)
            )
            if (confirmed) {
                // Unlike the add handlers, no loading state is shown before this request.
                val deleteResult = runCatching { deleteAttendanceList(list.id) }
                val error = deleteResult.exceptionOrNull()
                if (error != null) {
                    AttendanceListFragment.handleLoadError(fragment, error)
                }
                if (deleteResult.isSuccess) {
                    fragment.reload()
                }
            }
        }
    }
}
