/*
 * Turns a GroupsModel into a flat list of selectable mail-group rows. Custom groups come first,
 * all under one shared section. Then, for each primary group, the code walks two levels down:
 * groupsById gives its course groups, and subgroupsById gives each course group's leaf groups. One
 * row is made per leaf group, under a section titled with the primary group's localized name. Each
 * row carries a bundle with the group id and a custom flag. Rows from primary groups also carry
 * the term code and subtitle.
 */
package fennebex

import android.content.Context
import android.text.TextUtils
import app.calendar.getLocalizedText
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import bundles.BundleBuilder
import groupmodels.GroupsModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.umail.UsosMailGroupSelectFragment

class MailGroupItemFactory {
    companion object {
        fun createGroupItems(groupsModel: GroupsModel,
                                     context: Context): ArrayList<GenericListItemContent> {
            val items = ArrayList<GenericListItemContent>()

            val customGroupsSection = GenericListItemSection(
                    context.getString(R.string.umail_custom_groups))
            for (customGroup in groupsModel.customGroups) {
                // A custom group with a null name still gets a row, with an empty title.
                val title = customGroup.name ?: ""
                val extra = BundleBuilder.build(
                        "UMAIL_ID" to customGroup.id,
                        "UMAIL_IS_CUSTOM" to true)
                val item = GenericListItemContent(title,
                        "", arguments = extra,
                        header = customGroupsSection)
                items.add(item)
            }

            // Rows are appended in primary-group order, so each section's rows stay contiguous
            // after the custom ones.
            for (primaryGroup in groupsModel.primaryGroups) {
                // The term id is embedded in the primary group id
                val termCode = Regex("\\.Umail\\(\\)Terms\\(([A-Za-z0-9.-]+)\\)").find(
                        primaryGroup.id)?.groups?.get(1)?.value ?: ""

                // One section object is shared by every row under this primary group.
                val subsection = GenericListItemSection(getLocalizedText(primaryGroup.name))
                // If either lookup finds no entry, that branch is skipped silently and adds no
                // rows.
                groupsModel.groupsById[primaryGroup.id]?.subgroups?.forEach { courseGroup ->
                    groupsModel.subgroupsById[courseGroup.id]?.subgroups?.forEach { group ->
                        val subtitle = TextUtils.join(", ",
                                listOfNotNull(getLocalizedText(group.name)
                                        .replace(", grupa nr ", ", grupa ")
                                        .replace(", group no. ", ", group ")))
                        // Takes the first capture group of COURSE_PATTERN, or null when the id
                        // does not match; listOfNotNull then drops the null.
                        val courseCode = UsosMailGroupSelectFragment.COURSE_PATTERN.find(courseGroup.id)?.destructured?.toList()?.firstOrNull()
                        // For example, subtitle "Lecture, grupa 2" and course code "X1" give
                        // "Lecture, grupa 2, X1". The shortening happens above: "grupa nr 2"
                        // becomes "grupa 2".
                        val accessibility = TextUtils.join(", ",
                                listOfNotNull(subtitle, courseCode))
                        val title = getLocalizedText(courseGroup.name)
                        val extra = BundleBuilder.build(
                                "UMAIL_ID" to group.id,
                                "UMAIL_ACCESSIBILITY" to subtitle,
                                "UMAIL_TERM_ID" to termCode,
                                "UMAIL_IS_CUSTOM" to false)
                        val item = GenericListItemContent(title, accessibility,
                                arguments = extra, header = subsection)
                        items.add(item)
                    }
                }
            }

            return items
        }
    }
}
