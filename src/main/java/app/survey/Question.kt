package app.survey

/**
 * @param title Question title
 */
abstract class Question(val id: String?, val title: String, val headers: List<String>) {
    /**
     * Each subclass decides what counts as answered for its own answer.
     */
    abstract fun isAnswered(): Boolean
}
