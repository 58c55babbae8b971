/*
 * Holds one faculty mailbox for a case category, decoded from the mail client's JSON, with
 * snake_case keys mapped by JsonProperty. Its companion Selector lists each field as a selector
 * object, so callers refer to fields through these objects and not through raw names.
 */
package pl.edu.velvaro.mobilny.entities.mailclient

import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.ComplexSelector
import pl.edu.velvaro.mobilny.entities.Selectable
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
) {
    /**
     * The companion is named Selector and passes itself as the second type argument of Selectable.
     */
    companion object Selector : Selectable<CaseCategoryEmail, Selector>() {
        val id = CompiledSelector.Simple(CaseCategoryEmail::id)
        val email = CompiledSelector.Simple(CaseCategoryEmail::email)
        val emailDescription = CompiledSelector.Simple(CaseCategoryEmail::emailDescription)
        val isActive = CompiledSelector.Simple(CaseCategoryEmail::isActive)
        /**
         * Unlike the plain fields wrapped in CompiledSelector.Simple, faculty goes through
         * ComplexSelector.Legacy.
         */
        val faculty = ComplexSelector.Legacy(CaseCategoryEmail::faculty)
        /**
         * Passes CaseCategory.Selector, so the nested category's fields are selected through that
         * class's own selector.
         */
        val caseCategory = ComplexSelector.Object.Nullable(CaseCategoryEmail::caseCategory, CaseCategory.Selector)
    }
}
