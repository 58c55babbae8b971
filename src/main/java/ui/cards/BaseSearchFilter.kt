package ui.cards

/** The filter a search header's "more" opens. */
typealias BaseSearchFilter = app.search.items.SearchFilterType
