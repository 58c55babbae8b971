package groupslist

import app.ui.ListModel
import groups.GroupUserItem

/** The user's custom groups, as the group list shows them. */
data class GroupsUserListState(
    val groups: List<GroupUserItem>,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel
