package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A type of classes (lecture, laboratory, ...).
 */
data class Classtype(
    var id: String? = null,
    var name: LangDict? = null,
) : Serializable
