/*
 * List item holding a group's course unit and class type, both nullable, with its GroupId, and the
 * header defaults to null.
 */
package app.attendance.ui

import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

data class ListsHeaderItem(
    val courseUnit: CourseUnit?,
    val groupId: GroupId,
    val classType: LangDict?,
    override val header: GenericListItemSection? = null
): ListItem
