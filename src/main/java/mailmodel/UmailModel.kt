/*
 * The send form's state and, at the same time, the GroupsModel the group picker reads. As a data
 * class it is changed by copy. lastUpdateTimestampMs is declared in the body, so it is left out of
 * equals and copy and starts at 0 in every copy.
 */
package mailmodel

import app.ui.ListModel
import groupmodels.GroupsModel
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

/**
 * The send form's state, shared with the group picker: the text to start from, the chosen
 * recipient ids, the picker's selection and the groups to pick from.
 */
data class UmailModel(
    val draft: UmailDraft? = null,
    val recipientIds: List<String> = emptyList(),
    val selectedIds: List<String> = emptyList(),
    override val customGroups: List<CustomGroup> = emptyList(),
    override val primaryGroups: List<PrimaryGroupModel> = emptyList(),
    override val groupsById: Map<String, PrimaryGroupModel> = emptyMap(),
) : ListModel, GroupsModel {
    override var lastUpdateTimestampMs: Long = 0

    /** The custom groups, sent by id rather than to their lecturers or participants. */
    val groups: List<CustomGroup> get() = customGroups

    /**
     * No separate subgroup map is kept: subgroupsById is groupsById itself, so a lookup in either
     * map finds the same groups.
     */
    override val subgroupsById: Map<String, PrimaryGroupModel> get() = groupsById
}

/** A message's subject and body (the form's second field) to fill the form with. */
data class UmailDraft(val subject: String?, val recipients: String?) : java.io.Serializable
