/*
 * Wraps one course model as a row in search results.
 */
package app.search.items

import courses.CourseModel

data class CoursesSearchResult(val model: CourseModel) : SearchResult<CourseModel>
