/*
 * A two-line tappable row: title, descriptions, keywords, tap arguments and optional header.
 */
package app.genericlist

import android.os.Bundle

data class GenericListItemContent(
   val title: String,
   val description: String,
   val description2: String? = null,
   val keywords: List<String> = emptyList(),
   val arguments: Bundle,
   override val header: Any? = null,
) : ListItem
