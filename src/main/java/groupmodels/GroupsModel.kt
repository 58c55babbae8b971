/*
 * Read-only view of the mail recipient groups; the send form's UmailModel implements it.
 */
package groupmodels

import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

/** The groups mail can go to: the user's custom groups and the primary-group tree by id. */
interface GroupsModel {
    val customGroups: List<CustomGroup>
    val primaryGroups: List<PrimaryGroupModel>
    /**
     * Primary groups looked up by id; UmailModel returns this same map as subgroupsById.
     */
    val groupsById: Map<String, PrimaryGroupModel>
    val subgroupsById: Map<String, PrimaryGroupModel>
}
