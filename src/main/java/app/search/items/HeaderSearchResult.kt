/*
 * Header row for one filter type, holding an empty MetaModel by default.
 */
package app.search.items

import meta.MetaModel

data class HeaderSearchResult(
    val referencedFilterType: SearchFilterType,
    val model: MetaModel = MetaModel()
) : SearchResult<MetaModel>
