/*
 * Extends the questions callback with a click event that carries the step number.
 */
package app.calendar

import app.survey.QuestionsCallback

/** Listens to a survey stepper: its questions and the click on the last question's button. */
interface SurveyStepperListener : QuestionsCallback {
    fun onStepClicked(step: Int)
}
