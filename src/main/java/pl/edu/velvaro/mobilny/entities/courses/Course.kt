/*
 * Describes a course read from JSON, with multilingual texts as LangDict and snake_case keys
 * mapped by JsonProperty. The nested Attribute is Serializable too, so a Course can be serialized
 * along with its attributes.
 */
package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term

/**
 * Attributes are read from the attributes2 key, not attributes. Every field is optional and keeps
 * its null default when its key is absent.
 */
data class Course(
    var id: String? = null,
    var name: LangDict? = null,
    @JsonProperty("fac_id")
    var facId: String? = null,
    @JsonProperty("homepage_url")
    var homepageUrl: String? = null,
    var description: LangDict? = null,
    @JsonProperty("learning_outcomes")
    var learningOutcomes: LangDict? = null,
    @JsonProperty("assessment_criteria")
    var assessmentCriteria: LangDict? = null,
    var bibliography: LangDict? = null,
    var prerequisites: LangDict? = null,
    @JsonProperty("attributes2")
    var attributes: List<Attribute>? = null,
    /** The terms the course is given in (course search). */
    var terms: List<Term>? = null,
) : Serializable {
    /** A named course attribute with its values. */
    data class Attribute(
        var name: LangDict? = null,
        var values: List<LangDict>? = null,
    ) : Serializable
}
