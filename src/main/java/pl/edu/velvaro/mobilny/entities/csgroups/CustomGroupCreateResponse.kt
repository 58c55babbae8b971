package pl.edu.velvaro.mobilny.entities.csgroups

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Reply to createCustomGroup: the id of the new group.
 */
data class CustomGroupCreateResponse(
    @JsonProperty("custom_group_id")
    var customGroupId: String? = null,
)
