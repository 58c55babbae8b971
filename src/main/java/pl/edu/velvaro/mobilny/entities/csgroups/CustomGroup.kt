package pl.edu.velvaro.mobilny.entities.csgroups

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
) : Serializable
