/*
 * Loads the user's custom groups from the remote API, sorts them with CustomGroupComparator and
 * turns each into a GroupUserItem. A missing name or id becomes an empty string.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle
import groups.GroupUserItem
import groupslist.GroupsUserListState
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getCustomUserGroups

class GroupsUserListViewModel(arguments: Bundle) :
    UsosViewModel<GroupsUserListState>(arguments) {

    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): GroupsUserListState {
        return GroupsUserListState(
            getCustomUserGroups()
                .sortedWith(CustomGroupComparator())
                .map { GroupUserItem(name = it.name.orEmpty(), id = it.id.orEmpty()) }
        )
    }
}
