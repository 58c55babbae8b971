package pl.edu.velvaro.mobilny.entities.surveys

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/** A question of a survey: its text, nesting level, the answers to choose from, or a comment. */
data class SurveyQuestion(
    var id: String? = null,
    var level: Int = 0,
    @JsonProperty("display_text_html")
    var displayTextHtml: LangDict? = null,
    @JsonProperty("allow_comment")
    var allowComment: Boolean = false,
    @JsonProperty("comment_length")
    var commentLength: Int = 0,
    @JsonProperty("possible_answers")
    var possibleAnswers: List<SurveyAnswer>? = null,
) : Serializable

/** One answer a survey question offers. */
data class SurveyAnswer(
    var id: String? = null,
    @JsonProperty("display_text_html")
    var displayTextHtml: LangDict? = null,
) : Serializable
