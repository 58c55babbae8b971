package app.dorrolio

import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

/** A course (with its class groups) that can be chosen, under its term's section. */
data class CoursePrimaryGroupItem(val group: PrimaryGroupModel, override val header: Any? = null) : ListItem

/** An exam group that can be chosen, under its category's section. */
data class ExamGroupsItem(val group: PrimaryGroupModel, override val header: Any? = null) : ListItem

/** Another custom group of the user that can be chosen. */
data class CustomGroupItem(val group: CustomGroup, override val header: Any? = null) : ListItem
