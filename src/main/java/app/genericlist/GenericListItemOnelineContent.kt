/*
 * A single-line tappable row: title, keywords, tap arguments and optional header.
 */
package app.genericlist

import android.os.Bundle

data class GenericListItemOnelineContent(
   val title: String,
   val keywords: List<String> = emptyList(),
   val arguments: Bundle,
   override val header: Any? = null,
) : ListItem
