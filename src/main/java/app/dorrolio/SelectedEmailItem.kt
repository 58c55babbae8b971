/*
 * A list entry holding one selected email address, with an optional header.
 */
package app.dorrolio

import app.genericlist.ListItem

data class SelectedEmailItem(val email: String, override val header: Any? = null) : ListItem
