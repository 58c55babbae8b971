/*
 * List item carrying a GroupId and an optional section header, shaped like ListSummaryItem.
 */
package app.attendance.ui

import app.genericlist.GenericListItemSection
import app.genericlist.ListItem

data class ListsAddFromTimetableItem(
    val groupId: GroupId,
    override val header: GenericListItemSection? = null
): ListItem
