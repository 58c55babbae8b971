/*
 * Decodes the user's standing in a course registration from its JSON name. It then turns that
 * standing into a pair of string resources for display. In getValue, each state, and null for a
 * missing state, picks its two gendered strings.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import app.calendar.GenderedStringRes
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.R

/**
 * The user's standing in a course registration.
 */
enum class UserRegistrationStatus {
    @JsonProperty("not_concerning")
    NOT_CONCERNING,

    @JsonProperty("ask")
    ASK,

    @JsonProperty("accepted")
    ACCEPTED,

    @JsonProperty("refused")
    REFUSED,

    @JsonProperty("refused_permanently")
    REFUSED_PERMANENTLY;

    companion object {
        /** The status as the user reads it, in the grammatical gender of the user. */
        fun getValue(status: UserRegistrationStatus?): GenderedStringRes = when (status) {
            // This state has no gendered form, so the same resource fills both slots.
            NOT_CONCERNING -> GenderedStringRes(R.string.user_registration_not_concerning, R.string.user_registration_not_concerning)
            ASK -> GenderedStringRes(R.string.user_registration_ask_m, R.string.user_registration_ask_f)
            ACCEPTED -> GenderedStringRes(R.string.user_registration_accepted_m, R.string.user_registration_accepted_f)
            REFUSED -> GenderedStringRes(R.string.user_registration_refused_m, R.string.user_registration_refused_f)
            REFUSED_PERMANENTLY -> GenderedStringRes(R.string.user_registration_refused_permanently_m, R.string.user_registration_refused_permanently_f)
            // A missing status maps to the unknown text instead of failing. This keeps the when
            // exhaustive over the nullable type.
            null -> GenderedStringRes(R.string.user_registration_unknown, R.string.user_registration_unknown)
        }
    }
}
