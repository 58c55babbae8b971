/*
 * Lets the user edit an attendance list and then applies the choice on the server. It shows the
 * edit view and waits for a result. It then either deletes the list or changes its mode, refreshes
 * the list's view model, and finally pops the screen after a delete or reloads it otherwise.
 */
package app.attendance.ui

import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import app.calendar.awaitResult
import kotlinx.coroutines.CompletableDeferred
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListViewModel
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.changeAttendanceListMode
import pl.edu.velvaro.mobilny.usosapi.deleteAttendanceList
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import viewmodel.createViewModel

suspend fun AttendanceFragment.saveAttendanceList(
    list: AttendanceList
) {
    val mode = AttendanceListEditView(requireContext())
    // When awaitResult yields null, nothing is changed.
    val result = mode.awaitResult(requireContext()) ?: return
    // runCatching keeps a failure from either server call, so that an authentication failure can
    // prompt for login instead of propagating.
    val exception = runCatching {
        if (result.deleteRequested) {
            deleteAttendanceList(list.id)
        } else if (result.mode != null) {
            changeAttendanceListMode(list.id, result.mode)
            // The local list is updated only on a mode change, with the new mode wrapped in
            // ApiField.
            viewModel.attendanceList = list.copy(apiMode = ApiField(result.mode))
        } else {
            // Nothing to change on the server.
            CompletableDeferred(Unit)
        }
    }.exceptionOrNull()
    // Other failures are rethrown to the caller.
    when (exception) {
        null -> {}
        is ApiAuthenticationException -> fragmentNeedLogin(requireContext())
        else -> throw exception
    }
    // Refreshing and navigation happen only on success. After a login prompt, the screen is left
    // as it is.
    if (exception == null) {
        // The view model is looked up by course unit id and group number.
        createViewModel(
            this,
            AttendanceListViewModel::class,
            bundleOf(
                "course_unit_id" to groupId.courseUnitId,
                "group_number" to groupId.groupNumber
            )
        ).refresh()
        if (result.deleteRequested) FragmentNavigation.popOneFromBackStack(this) else reload()
    }
}
