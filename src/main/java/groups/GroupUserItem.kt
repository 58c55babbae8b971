package groups

import java.io.Serializable

/** A custom group in the user's group list: its name and id. */
data class GroupUserItem(val name: String, val id: String) : Serializable
