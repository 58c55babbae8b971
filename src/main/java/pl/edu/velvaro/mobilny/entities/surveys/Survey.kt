/*
 * A survey from the server's JSON: name and headline per language, the groups it was conducted in,
 * the group, lecturer and unit it concerns, the entitled and filled-out counts, the caller's
 * rights on it, and its questions.
 */
package pl.edu.velvaro.mobilny.entities.surveys

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * All parameters have defaults, so Kotlin also generates a no-argument constructor for Jackson;
 * keys the response omits stay null, 0 or false.
 */
data class Survey(
    var id: String? = null,
    var name: LangDict? = null,
    @JsonProperty("groups_conducted")
    var groupsConducted: List<Group>? = null,
    @JsonProperty("entitled_count")
    var entitledCount: Int = 0,
    @JsonProperty("filled_out_count")
    var filledOutCount: Int = 0,
    @JsonProperty("can_i_view_results")
    var canIViewResults: Boolean? = null,
    @JsonProperty("headline_html")
    var headlineHtml: LangDict? = null,
    @JsonProperty("can_i_fill_out")
    var canIFillOut: Boolean? = null,
    @JsonProperty("did_i_fill_out")
    var didIFillOut: Boolean? = null,
    var questions: List<SurveyQuestion>? = null,
    var group: Group? = null,
    var lecturer: User? = null,
    var faculty: Unit? = null,
    @JsonProperty("has_final_comment")
    var hasFinalComment: Boolean = false,
) : Serializable
