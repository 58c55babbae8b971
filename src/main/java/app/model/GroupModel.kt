/*
 * Serializable record of a course group, with derived accessors reading the course name's Polish
 * and English texts.
 */
package app.model

import java.io.Serializable
import model.LocalizedText

data class GroupModel(
    val termId: String? = null,
    val courseId: String? = null,
    val groupNumber: String? = null,
    val classType: LocalizedText? = null,
    val courseName: LocalizedText? = null,
    val courseUnitId: String? = null
) : Serializable {
    /**
     * Null when courseName is null, as is nameEn below.
     */
    val namePl: String? get() = courseName?.pl
    val nameEn: String? get() = courseName?.en
    val className: LocalizedText? get() = courseName
}
