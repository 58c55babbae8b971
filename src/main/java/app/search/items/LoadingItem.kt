/*
 * A single shared row marker that SearchResultsAdapter shows with its empty-text view.
 */
package app.search.items

import meta.MetaModel

object LoadingItem : SearchResult<MetaModel>
