/*
 * List item pairing a user with a count per attendance mode, where the map also allows a null mode
 * key.
 */
package app.attendance.ui

import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import model.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class SummaryItem(
    val user: UserModel,
    val attendanceSummary: Map<AttendanceMode?, Int>,
    override val header: GenericListItemSection? = null
) :
    ListItem
