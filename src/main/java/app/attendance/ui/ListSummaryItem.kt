/*
 * List item carrying only a GroupId and an optional section header.
 */
package app.attendance.ui

import app.genericlist.GenericListItemSection
import app.genericlist.ListItem

data class ListSummaryItem(
    val groupId: GroupId,
    override val header: GenericListItemSection? = null
) : ListItem
