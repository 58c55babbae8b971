package pl.edu.velvaro.mobilny.entities.mailclient

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * The address a faculty handles one category of cases at.
 */
data class CaseCategoryEmail(
    var id: String? = null,
    var email: String? = null,

    @JsonProperty("email_description")
    var emailDescription: LangDict? = null,

    @JsonProperty("is_active")
    var isActive: Boolean? = null,

    var faculty: Unit? = null,

    @JsonProperty("case_category")
    var caseCategory: CaseCategory? = null,
)
