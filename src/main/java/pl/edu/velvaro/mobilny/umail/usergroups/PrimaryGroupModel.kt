/*
 * Converts a PrimaryGroup entity into a data model, turning a null id into an empty string,
 * copying both name translations and recursively converting every entry of subgroupsDeep into a
 * nested model.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import model.LocalizedText
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup

/**
 * Class representing a PrimaryGroup.
 */
data class PrimaryGroupModel(
    val id: String,
    val name: LocalizedText,
    val subgroups: List<PrimaryGroupModel>
) {
    companion object Factory {
        fun fromPrimaryGroup(group: PrimaryGroup): PrimaryGroupModel {
            return PrimaryGroupModel(
                id = group.id.orEmpty(),
                name = LocalizedText(
                    pl = group.name?.pl,
                    en = group.name?.en
                ),
                subgroups = group.subgroupsDeep.map { fromPrimaryGroup(it) }
            )
        }
    }
}
