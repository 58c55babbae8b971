/*
 * Receives either the loaded question list or a cancellation.
 */
package app.survey

interface QuestionsCallback {
    fun onQuestionsLoaded(questions: ArrayList<Question>)

    fun onCancel()
}
