package pl.edu.velvaro.mobilny.entities.examrep

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A grade scale and the values it allows.
 */
data class GradeType(
    var id: String? = null,
    var name: LangDict? = null,
    var values: List<GradeValue>? = null,
) : Serializable
