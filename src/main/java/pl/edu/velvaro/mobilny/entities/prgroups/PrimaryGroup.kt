/*
 * Holds a primary group with its id, its name and every nested subgroup. The subgroups default to
 * an empty list rather than null. The companion Selector exposes the fields and describes the
 * subgroups recursively.
 */
package pl.edu.velvaro.mobilny.entities.prgroups

import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.ComplexSelector
import pl.edu.velvaro.mobilny.entities.Selectable
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A primary (organisational) group of users, with its whole subtree of subgroups.
 */
data class PrimaryGroup(
    var id: String? = null,
    var name: LangDict? = null,

    @JsonProperty("subgroups_deep")
    var subgroupsDeep: List<PrimaryGroup> = emptyList(),
) : Serializable {
    companion object Selector : Selectable<PrimaryGroup, Selector>() {
        val id = CompiledSelector.Simple(PrimaryGroup::id)
        val name = CompiledSelector.Simple(PrimaryGroup::name)
        /**
         * Passes the subgroups property twice, plus this Selector, so each nested level reuses the
         * same selector.
         */
        val subgroupsDeep = ComplexSelector.Object.Recursive(PrimaryGroup::subgroupsDeep, PrimaryGroup::subgroupsDeep, this)
    }
}
