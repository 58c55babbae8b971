/*
 * A free-text question, answered once its answer is non-null and non-empty.
 */
package app.survey

class TextQuestion(id: String?, title: String, headers: List<String>) : Question(id, title, headers) {
    var answer: String? = null

    override fun isAnswered() = answer?.isNotEmpty() ?: false
}
