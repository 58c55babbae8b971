/*
 * A list entry holding one selected user, with an optional header.
 */
package app.dorrolio

import app.genericlist.ListItem
import model.UserModel

data class SelectedUserItem(val model: UserModel, override val header: Any? = null) : ListItem
