/*
 * Section row with title and description; GenericListAdapter has no view type for it.
 */
package app.genericlist

data class GenericListItemExpandableSection(
   val sectionTitle: String,
   val sectionDescription: String,
   override val header: Any?,
) : ListItem
