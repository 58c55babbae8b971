/*
 * Wraps a page number as its own type, used as a paging key.
 */
package app.search.items

@JvmInline
value class SearchKey(val page: Int)
