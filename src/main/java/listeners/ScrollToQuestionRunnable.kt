/*
 * Wraps one scrollToQuestion call in a Runnable, so the scroll can be posted to run later.
 */
package listeners

import pl.edu.velvaro.mobilny.surveys.views.SurveyStepperLayout

/** Scrolls the stepper's scroll view to a question. */
class ScrollToQuestionRunnable(
    private val stepper: SurveyStepperLayout,
    private val questionViews: SurveyStepperLayout.QuestionViews
) : Runnable {
    override fun run() = stepper.scrollToQuestion(questionViews)
}
