/*
 * Records a Position held at an EmploymentFaculty, plus an optional logo URL string.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

data class EmploymentPosition(
    var faculty: EmploymentFaculty? = null,
    var position: Position? = null,
    var logoUrl: String? = null
) : Serializable
