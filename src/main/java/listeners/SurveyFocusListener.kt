/*
 * Focus listener that selects the question owning the focused field.
 */
package listeners

import android.view.View
import pl.edu.velvaro.mobilny.surveys.views.SurveyStepperLayout

/** Selects the question whose field gets the focus. */
class SurveyFocusListener(private val stepper: SurveyStepperLayout) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) return
        // Only direct children of a question's content container match. A field not found there
        // leaves the selection unchanged.
        val index = stepper.questionViews.indexOfFirst { it.contentContainer.indexOfChild(view) >= 0 }
        if (index >= 0) stepper.selectQuestion(index, false, false)
    }
}
