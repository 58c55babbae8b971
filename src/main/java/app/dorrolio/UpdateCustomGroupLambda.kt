/*
 * Sends the edited group to the server through updateCustomGroup and reports the result. Course
 * and exam group ids are joined into primaryGroupIds, and the user ids are the keys of
 * state.users. On success the group user list view model is refreshed, a long snackbar is shown
 * and onGroupUpdated is called. An ApiException shows a short snackbar, and any other throwable is
 * rethrown.
 */
package app.dorrolio

import app.calendar.getLocalizedText
import app.calendar.showSnackbar
import app.ui.ViewModelLookup
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment
import pl.edu.velvaro.mobilny.umail.usergroups.GroupsUserListViewModel
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.updateCustomGroup
import state.UserGroupState

class UpdateCustomGroupLambda(
    private val state: UserGroupState,
    private val groupId: String,
    private val groupName: String,
    private val fragment: AddUserGroupFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val usersToAdd = state.users.keys.toList()
        // runCatching also catches CancellationException; it falls into the else branch and is
        // rethrown, so cancellation still propagates.
        val result = runCatching {
            updateCustomGroup(
                customGroupId = groupId,
                name = groupName,
                primaryGroupIds = (state.courseGroupIds + state.examGroupIds).toList(),
                customGroupIds = state.customGroupIds.toList(),
                userIds = usersToAdd,
                emails = state.emails.toList()
            )
        }

        result.onSuccess {
            val viewModel = with(ViewModelLookup) { fragment.obtainViewModel(GroupsUserListViewModel::class) }
            viewModel.refresh()

            fragment.binding.root.showSnackbar(
                fragment.requireContext().getString(R.string.operation_success),
                duration = Snackbar.LENGTH_LONG
            )
            fragment.onGroupUpdated()
        }

        result.onFailure {
            when (it) {
                is ApiException -> {
                    // A null error, userMessages or genericMessage falls back to the plain failure
                    // string.
                    val genericError = it.error
                        ?.userMessages
                        ?.genericMessage

                    fragment.binding.root.showSnackbar(
                        message = genericError?.let(::getLocalizedText) ?: fragment.requireContext()
                            .getString(R.string.failed),
                        duration = Snackbar.LENGTH_SHORT
                    )
                }

                else -> {
                    throw it
                }
            }
        }
    }
}
