/*
 * Records a function held at an EmploymentFaculty; either part may be null.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

data class EmploymentFunction(
    var faculty: EmploymentFaculty? = null,
    var function: LangDict? = null
) : Serializable
