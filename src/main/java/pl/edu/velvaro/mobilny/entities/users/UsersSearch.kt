/*
 * A response without next_page reads as having no next page.
 */
package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One page of user search results; each item wraps the user found.
 */
data class UsersSearch(
    var items: List<Item>? = null,
    @JsonProperty("next_page")
    var nextPage: Boolean = false,
) {
    /**
     * Each result nests its user one level down.
     */
    data class Item(
        var user: User? = null,
    )
}
