package pl.edu.velvaro.mobilny.entities.progs

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A programme of studies, with the faculty that runs it and every faculty it relates to.
 */
data class Programme(
    var id: String? = null,
    var name: LangDict? = null,
    var description: LangDict? = null,
    var faculty: Unit? = null,

    @JsonProperty("all_faculties")
    var allFaculties: List<Unit>? = null,
) : Serializable
