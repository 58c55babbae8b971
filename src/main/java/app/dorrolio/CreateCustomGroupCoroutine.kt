/*
 * Creates a custom group on the server from the user's selections, then reopens the group screen
 * for the new group. It flattens the sets in UserGroupState into lists and calls createCustomGroup
 * inside runCatching. On success it refreshes the group list view model, shows a confirmation
 * snackbar and replaces the current screen with an AddUserGroupFragment for the returned group id.
 * An ApiException only produces an error snackbar; any other failure is rethrown to the caller's
 * coroutine.
 */
package app.dorrolio

import app.calendar.FragmentNavigation
import app.calendar.getLocalizedText
import app.ui.ViewModelLookup
import state.UserGroupState
import app.bundle.BundleBuilder
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment
import pl.edu.velvaro.mobilny.umail.usergroups.GroupsUserListViewModel
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.createCustomGroup

/**
 * Written as a suspend function object so callers can pass it directly where a suspend
 * (CoroutineScope) -> Unit block is expected; the scope argument is not used.
 */
class CreateCustomGroupCoroutine(
    private val state: UserGroupState,
    private val groupName: String,
    private val fragment: AddUserGroupFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = kotlin.runCatching {
            // Only the map keys (user ids) are sent; the user entries themselves stay local.
            val userIds = state.users.keys.toList()
            val customGroupIds = state.customGroupIds.toList()
            // Course and exam group ids are merged into one primary list, so the server gets no
            // hint of which kind each id was.
            val primaryGroupIds = state.courseGroupIds.toList()
                .plus(state.examGroupIds)
            val emails = state.emails.toList()

            createCustomGroup(groupName, primaryGroupIds, customGroupIds,
                userIds, emails)
        }

        if (result.isSuccess) {
            val apiResult = result.getOrThrow()
            // The list view model is refreshed so the group list includes the new group when the
            // user returns to it.
            with(ViewModelLookup) { fragment.obtainViewModel(GroupsUserListViewModel::class) }
                .refresh()
            FragmentNavigation.showSnackbar(
                fragment.binding.root,
                fragment.requireContext().getString(R.string.group_added),
                Snackbar.LENGTH_LONG)

            // This local shadows the fragment property, which is why the next two lines use
            // this.fragment to reach the current screen.
            val fragment = AddUserGroupFragment()
            fragment.arguments = BundleBuilder.build(
                "USER_GROUP_ID" to apiResult.customGroupId)
            // The current screen is popped and the new fragment, carrying the created group's id
            // under USER_GROUP_ID, is added through the same parent manager.
            this.fragment.parentFragmentManager.popBackStack()
            FragmentNavigation.addFragmentWithDefaults(fragment, this.fragment.parentFragmentManager)
        }

        result.exceptionOrNull()?.let { e ->
            when (e) {
                is ApiException -> {
                    // Any null link in this chain falls back to the generic error_adding_group
                    // text below.
                    val message = e.error?.userMessages?.genericMessage

                    FragmentNavigation.showSnackbar(
                        fragment.binding.root,
                        if (message != null) {
                            getLocalizedText(message)
                        } else {
                            fragment.requireContext().getString(R.string.error_adding_group)
                        },
                        Snackbar.LENGTH_SHORT)
                }
                else -> throw e
            }
        }
    }
}
