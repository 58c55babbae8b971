package app.search.items

import pl.edu.velvaro.mobilny.units.UnitModel

/** A unit found by the search. */
data class UnitSearchResult(val model: UnitModel) : SearchResult<UnitModel>
