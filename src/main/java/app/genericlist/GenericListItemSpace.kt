/*
 * An empty spacer row; the adapter binds nothing into its view.
 */
package app.genericlist

data class GenericListItemSpace(
   override val header: Any? = null,
) : ListItem
