/*
 * A Serializable course from the search; the secondary constructor copies a Course entity.
 */
package courses

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course

/** A course found by the search: its id, name and the terms it is given in. */
data class CourseModel(val id: String?, val name: LangDict?, val terms: List<Term>) : Serializable {
    /**
     * A null terms list becomes empty, so terms is never null.
     */
    constructor(course: Course) : this(course.id, course.name, course.terms.orEmpty())
}
