/*
 * A row showing a message, bound as the text of a NoItemsItemView.
 */
package app.genericlist

data class GenericListNoItems(
   val text: String,
   override val header: Any? = null,
) : ListItem
