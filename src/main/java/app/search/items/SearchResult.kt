package app.search.items

/** A row of the search results: a person, course or unit found, a section header or the empty row. */
sealed interface SearchResult<T>
