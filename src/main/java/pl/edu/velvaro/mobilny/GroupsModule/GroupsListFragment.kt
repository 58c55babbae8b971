/*
 * Lists the user's class groups by term, either flat with one row per group or nested with an
 * expandable section per course inside each term. buildElements reads the
 * aggregate_groups_by_course preference on every build and records the choice in
 * aggregateByCourse. createAdapter then uses that flag to pick the expandable adapter or the base
 * one, so the elements must be built before the adapter for the two to match. Each row carries a
 * bundle with the group number and the course unit id, and onListItemClick turns that bundle into
 * a GroupFragment.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import app.model.GroupModel
import pl.edu.velvaro.mobilny.GroupsModule.models.GroupsFragmentListModel

import app.calendar.getLocalizedText
import app.calendar.FragmentNavigation

import app.genericlist.ExpandableListAdapter as GenericExpandableListAdapter
import app.genericlist.GenericListItemExpandableSection
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupListViewModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class GroupsListFragment : UsosListFragment<GroupListViewModel,
        GroupsFragmentListModel>(
        GroupListViewModel::class
) {
    override val titleResId = R.string.faculty_subjects

    override val emptyMessageRes = R.string.no_subjects_text

    override val searchHintRes = R.string.search_course

    override val checkedItemId = R.id.nav_groups

    /**
     * Written only by buildElements and read by createAdapter.
     */
    private var aggregateByCourse = false

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        return if (aggregateByCourse) {
            // The expandable adapter's callback may pass a null bundle, and such clicks are
            // ignored.
            GenericExpandableListAdapter(elements) { if (it != null) onListItemClick(it) }
        } else {
            super.createAdapter(elements)
        }
    }

    override fun buildElements(model: GroupsFragmentListModel): List<ListItem> {
        val context = requireContext()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return mutableListOf<ListItem>().apply {
            if (prefs.getBoolean("aggregate_groups_by_course", false)) {
                aggregateByCourse = true

                // Terms are sorted by id ascending and then reversed, so the highest id comes
                // first; a null map gives no sections.
                val groups = model.groupsByTerm?.keys?.sortedBy { it.id }?.reversed() ?: emptyList()
                for (group in groups) {
                    val groupTitle = group.name.getLocalizedText()
                    val groupSection = GenericListItemSection(groupTitle)

                    val courses = model.groupsByTerm?.get(group) ?: emptyList()
                    // mutableMapOf keeps insertion order, so courses appear in the order they are
                    // first seen within the term, and groups whose courseId is null share one
                    // entry.
                    val coursesById = mutableMapOf<String?, MutableList<GroupModel>>()
                    // For example, groups with courseIds A, B, A give A → [first, third] and B →
                    // [second], which produces section A with two rows and then section B with
                    // one.
                    courses.forEach {
                        coursesById.getOrPut(it.courseId) {
                            mutableListOf()
                        }.add(it)
                    }

                    for (course in coursesById) {
                        // The section title and id come from the course's first group; each list
                        // has at least one element, because getOrPut adds to it on creation.
                        val courseTitle = course.value.first().courseName.getLocalizedText()
                        val sectionItem = GenericListItemExpandableSection(
                            courseTitle, course.value.first().courseId.orEmpty(), groupSection)
                        add(sectionItem)

                        for (leader in course.value) {
                            val courseName = leader.classType.getLocalizedText()
                            // The row description is only the tr_lab_short text for the group
                            // number, with an empty string as the fallback.
                            val roomName = requireContext().resources
                                    ?.getString(R.string.tr_lab_short, leader.groupNumber) ?: ""

                            add(GenericListItemContent(
                                title = courseName,
                                description = roomName,
                                keywords = listOfNotNull(
                                    group.id,
                                    leader.courseId,
                                ),
                                header = groupSection,
                                arguments = bundleOf(
                                    "GROUP_ID" to leader.groupNumber,
                                    "COURSE_UNIT_ID" to leader.courseUnitId
                                )
                            ))
                        }
                    }
                }
            } else {
                aggregateByCourse = false
                val groups = model.groupsByTerm?.keys?.sortedBy { it.id }?.reversed() ?: emptyList()
                for (group in groups) {
                    val groupTitle = group.name.getLocalizedText()
                    val section = GenericListItemSection(groupTitle)

                    val courses = model.groupsByTerm?.get(group) ?: emptyList()
                    for (course in courses) {
                        val courseTitle = course.courseName.getLocalizedText()
                        val courseRoom: String? = requireContext().resources
                                ?.getString(R.string.tr_lab_short, course.groupNumber)
                        // Flat rows join the class type, the group text and the course id with ",
                        // " and drop nulls, so a null localized class type leaves only the group
                        // text and the course id.
                        val description = TextUtils.join(", ", listOf(
                            course.classType.getLocalizedText(), courseRoom, course.courseId)
                            .filterNotNull())

                        add(
                            GenericListItemContent(
                                title = courseTitle,
                                description = description,
                                keywords = listOfNotNull(
                                    group.id,
                                    course.courseId,
                                ),
                                header = section,
                                arguments = bundleOf(
                                    "GROUP_ID" to course.groupNumber,
                                    "COURSE_UNIT_ID" to course.courseUnitId
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Opens the group screen only when both ids are present and non-empty; otherwise the click
     * does nothing. The value under GROUP_ID is passed on as GROUP_NUMBER.
     */
    override fun onListItemClick(arguments: Bundle) {
        val courseId = arguments.getString("COURSE_UNIT_ID")
        val groupId = arguments.getString("GROUP_ID")
        if (courseId.isNullOrEmpty() || groupId.isNullOrEmpty()) {
            return
        }

        val fragment = GroupFragment().apply {
            setArguments(bundleOf(
                    "COURSE_UNIT_ID" to courseId,
                    "GROUP_NUMBER" to groupId
            ))
        }
        FragmentNavigation.addFragmentWithDefaults(fragment, parentFragmentManager)
    }
}
