package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

data class Course(
    var id: String? = null,
    var name: LangDict? = null,
) : Serializable
