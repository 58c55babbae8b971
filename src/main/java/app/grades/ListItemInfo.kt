/*
 * Describes a course row: its ids, element pairs with nullable values, an expanded flag and an
 * optional header.
 */
package app.grades

import app.genericlist.ListItem

internal data class ListItemInfo(
		val title: String,
		val courseId: String,
		val termId: String,
		val elements: List<Pair<String, String?>>,
		var opened: Boolean = false,
		override val header: Any? = null
): ListItem
