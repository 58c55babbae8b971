/*
 * A text question with an optional limit, answered only when non-empty.
 */
package app.survey

class NumericTextQuestion(id: String, title: String, headers: List<String>, val limit: Int?) :
    Question(id, title, headers) {
    var answer: String? = null

    override fun isAnswered() = answer?.isNotEmpty() ?: false
}
