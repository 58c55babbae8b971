/*
 * Serializable question with localized text, optional answers, level, number and the rules for an
 * optional comment.
 */
package app.model

import java.io.Serializable
import model.LocalizedText

data class QuestionModel(
    val id: String? = null,
    val text: LocalizedText? = null,
    val answers: List<AnswerModel>? = null,
    val level: Int = 0,
    val number: String? = null,
    val allowComment: Boolean = false,
    val maxCommentLength: Int = 0
) : Serializable
