/*
 * List item holding a list of attendance count maps, each keyed by a nullable AttendanceMode.
 */
package app.attendance.ui

import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class StatsItem(
    val statSource: List<Map<AttendanceMode?, Int>>,
    override val header: GenericListItemSection? = null
) : ListItem
