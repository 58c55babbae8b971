/*
 * Copies each class meeting of the group shown in a GroupFragment into a calendar the user picks,
 * one event per meeting. It builds a plural prompt from the class count and can wait for
 * confirmation. It then picks a calendar, adds the events and reports success in a snackbar.
 * Permission, USOS API and other failures are caught and either shown as snackbar messages or
 * turned into a permission request.
 */
package app.groups.ui

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import app.calendar.CalendarPermissionException
import pl.edu.velvaro.mobilny.usosapi.ApiException as UsosApiException
import app.calendar.addCalendarEvent
import app.calendar.FragmentNavigation.confirmAsync
import app.calendar.localizeOrDefault
import app.calendar.parseDateTime
import app.calendar.pickCalendarId
import app.calendar.showSnackbar
import app.calendar.showSnackbarRes
import model.UserModel
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import pl.edu.velvaro.mobilny.R
import androidx.core.app.ActivityCompat as PermissionRequester

internal suspend fun GroupFragment.exportGroupToCalendar(confirm: Boolean) {
    // The class count is passed twice, once to choose the plural form and once as its format
    // argument; with no group loaded both are 0.
    val groupTerms = requireContext().resources.getQuantityString(
        GroupFragment.listLayoutIds.select(UserModel.current()!!),
        (viewModel as GroupViewModel).group.value?.classes?.size ?: 0,
        (viewModel as GroupViewModel).group.value?.classes?.size ?: 0
    )
    // Only when confirm is true can a declined prompt stop the export; with confirm false the
    // prompt is skipped.
    if (confirm && !confirmAsync(
            parentFragmentManager,
            groupTerms
        )
    ) { return }

    try {
        // A null calendar id ends the export silently, with no snackbar.
        val calendarId = pickCalendarId(requireActivity(), parentFragmentManager) ?: return

        (viewModel as GroupViewModel).group.value?.classes?.forEach {
            // Title is course name and class type, description is room name and number; times come
            // from parseDateTime with 0.
            addCalendarEvent(
                calendarId,
                "${localizeOrDefault("", (viewModel as GroupViewModel).group.value?.courseName)} - ${
                    localizeOrDefault("", (viewModel as GroupViewModel).group.value?.classTypeName)
                }",
                "${localizeOrDefault("", it.room?.name)} - ${it.room?.roomNumber}",
                parseDateTime(0, it.startTime),
                parseDateTime(0, it.endTime),
                requireActivity()
            )
        }

        showSnackbar(binding.listView, getString(R.string.groups_snackbar_calendar_added_all_success), -1)
    } catch(authException: CalendarPermissionException) {
        // Without confirm the permission failure is only reported; with confirm, read and write
        // calendar permissions are requested instead.
        if (!confirm) {
            showSnackbarRes(binding.listView, R.string.error_user_cancelled)
        } else {
            PermissionRequester.requestPermissions(
                requireActivity(),
                arrayOf(READ_CALENDAR, WRITE_CALENDAR),
                0
            )
        }
    } catch(usosApiException: UsosApiException) {
        showSnackbarRes(binding.listView, R.string.error_usosapi)
    } catch (e: Exception) {
        showSnackbarRes(binding.listView, R.string.error_unknown)
    }
}
