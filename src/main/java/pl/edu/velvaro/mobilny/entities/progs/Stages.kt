package pl.edu.velvaro.mobilny.entities.progs

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A stage of a programme (e.g. a year of study). Destructured as (id, description, name).
 */
data class Stages(
    val id: String? = null,
    val description: LangDict? = null,
    val name: String? = null,
) : Serializable
