/*
 * A question with a fixed map of choices, answered once answer holds any non-null string.
 */
package app.survey

/**
 * @param answers Available choices
 */
class ChoiceQuestion(
    id: String,
    title: String,
    answers: Map<String, String>,
    headers: List<String>
) : Question(id, title, headers) {
    val answers: Map<String, String> = answers
    var answer: String? = null

    override fun isAnswered() = answer != null
}
