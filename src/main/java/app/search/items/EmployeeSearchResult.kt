/*
 * Wraps one user model as an employee row in search results.
 */
package app.search.items

import model.UserModel

data class EmployeeSearchResult(val model: UserModel) : SearchResult<UserModel>
