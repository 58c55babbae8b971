/*
 * Ties a course edition id to its Term and Course; any of the three may be null.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course

data class CourseEditionConducted(
    var id: String? = null,
    var term: Term? = null,
    var course: Course? = null
) : Serializable
