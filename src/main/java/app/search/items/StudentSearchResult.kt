package app.search.items

import model.UserModel

/** A student found by the search. */
data class StudentSearchResult(val model: UserModel) : SearchResult<UserModel>
