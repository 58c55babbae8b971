/*
 * Serializable value holding an answer's id and its localized text.
 */
package app.model

import java.io.Serializable
import model.LocalizedText

data class AnswerModel(
    val id: String? = null,

    val text: LocalizedText? = null
) : Serializable
