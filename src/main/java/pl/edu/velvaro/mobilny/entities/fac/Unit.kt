package pl.edu.velvaro.mobilny.entities.fac

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * An organisational unit (faculty, institute, the university itself).
 */
data class Unit(
    var id: String? = null,
    var name: LangDict? = null,
) : Serializable
