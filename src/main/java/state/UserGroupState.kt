/*
 * Keeps the group form's state as a data class around mutable collections. Each editable set or
 * map is seeded with a copy of its initial value, so the form edits the copy while the initial
 * value stays as the baseline for change detection. Data-class copy is shallow, so a copied state
 * shares the same sets and maps instead of duplicating them, and equality compares their current
 * contents.
 */
package state

import app.dorrolio.GroupTab
import app.ui.ListModel
import model.LocalizedText
import model.TermModel
import model.UserModel
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

/**
 * The custom group form's state: the edited group (null for a new one), the recipients chosen so
 * far (changed in place by the form) beside the copies they started from, which tell whether
 * there are unsaved changes, and the groups that can be chosen in each tab.
 */
data class UserGroupState(
    val editedGroup: CustomGroup? = null,
    val initialName: String? = null,
    var name: String? = null,
    val initialUsers: Map<String, UserModel> = emptyMap(),
    val users: MutableMap<String, UserModel> = LinkedHashMap(initialUsers),
    val initialEmails: Set<String> = emptySet(),
    val emails: MutableSet<String> = LinkedHashSet(initialEmails),
    val initialCourseGroupIds: Set<String> = emptySet(),
    val courseGroupIds: MutableSet<String> = LinkedHashSet(initialCourseGroupIds),
    val initialExamGroupIds: Set<String> = emptySet(),
    val examGroupIds: MutableSet<String> = LinkedHashSet(initialExamGroupIds),
    val initialCustomGroupIds: Set<String> = emptySet(),
    val customGroupIds: MutableSet<String> = LinkedHashSet(initialCustomGroupIds),
    val selectedTab: GroupTab = GroupTab.USERS,
    /** The mail module's group of each term the user has classes in, holding its courses. */
    val courseGroups: Groups = Groups(),
    val examGroups: ExamGroups = ExamGroups(),
    /** The user's other custom groups. */
    val customGroups: List<CustomGroup> = emptyList(),
    val terms: Map<String, TermModel> = emptyMap(),
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel {
    /**
     * These wrappers are java.io.Serializable, so a list of groups can be passed wherever
     * Serializable is required; all of them default to empty.
     */
    data class Groups(val groups: List<PrimaryGroupModel> = emptyList()) : java.io.Serializable

    /** Exam groups under their category. */
    data class ExamCategory(val name: LocalizedText?, val groups: List<PrimaryGroupModel>) : java.io.Serializable

    /**
     * Exam categories in order, each with its own groups.
     */
    data class ExamGroups(val groups: List<ExamCategory> = emptyList()) : java.io.Serializable
}
