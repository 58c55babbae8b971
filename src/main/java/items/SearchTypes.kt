/*
 * Aliases only: each is the same app.search.items type, so values pass without conversion.
 */
package items

/** The search's row, filter and paging source under the names the search screen uses. */
typealias ArticleType<T> = app.search.items.SearchResult<T>
typealias FilterType = app.search.items.SearchFilterType
typealias SearchPagingSource = app.search.items.SearchPagingSource
