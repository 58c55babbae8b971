/*
 * Bundles an attendance list with its optional course unit and class-type label, plus the section
 * header the ListItem contract requires, as one row.
 */
package app.attendance.ui

import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

data class AttendanceListItem(
    val list: AttendanceList,
    val courseUnit: CourseUnit?,
    val classType: LangDict?,
    override val header: GenericListItemSection?,
): ListItem
