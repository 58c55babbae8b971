/*
 * List item wrapping one AttendanceList; unlike its siblings, its header has no default and must
 * be passed.
 */
package app.attendance.ui

import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

data class ListsItem(val list: AttendanceList, override val header: GenericListItemSection?) :
    ListItem
