package pl.edu.velvaro.mobilny.entities.prgroups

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
) : Serializable
