/*
 * Models a user's mailing group read from JSON. Its companion lets callers build field selections
 * for the group.
 */
package pl.edu.velvaro.mobilny.entities.csgroups

import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.ComplexSelector
import pl.edu.velvaro.mobilny.entities.Selectable
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A user's own mailing group, made of other custom groups, primary groups, users and emails.
 */
data class CustomGroup(
    var id: String? = null,
    var name: String? = null,

    @JsonProperty("custom_groups")
    var customGroups: List<CustomGroup>? = null,

    @JsonProperty("primary_groups")
    var primaryGroups: List<PrimaryGroup>? = null,

    var users: List<User>? = null,
    var emails: List<String>? = null,
) : Serializable {
    companion object Selector : Selectable<CustomGroup, Selector>() {
        val id = CompiledSelector.Simple(CustomGroup::id)
        val name = CompiledSelector.Simple(CustomGroup::name)
        /**
         * Passes this companion as its own selectable, so nested custom groups can be selected to
         * any depth. Each listed group is validated and null entries are skipped.
         */
        val customGroups = ComplexSelector.Object.ListOf(CustomGroup::customGroups, this)
        val primaryGroups = ComplexSelector.Object.ListOf(CustomGroup::primaryGroups, PrimaryGroup.Selector)
        /**
         * Users are selected under the legacy name with raw field names, and returned users are
         * never validated.
         */
        val users = ComplexSelector.Legacy(CustomGroup::users)
        val emails = CompiledSelector.Simple(CustomGroup::emails)
    }
}
