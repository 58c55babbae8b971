/*
 * Pairs a user with a display title: the leader string when isLeader() is true, otherwise the
 * participant string.
 */
package app.groups.ui

import android.content.Context
import model.UserModel
import pl.edu.velvaro.mobilny.R

internal class GroupParticipant(val user: UserModel, context: Context) {
    val userTitle = if (user.isLeader()) context.resources.getString(R.string.group_participant_leader) else context.resources.getString(R.string.group_participant)
}
