/*
 * A heading row; other rows point to it through header to form a group.
 */
package app.genericlist

data class GenericListItemSection(
   val sectionTitle: String,
   override val header: Any? = null,
) : ListItem
