/*
 * Sends the user's survey answers to the API and locks the survey once the call succeeds. Non-text
 * questions become answers keyed by question id, and the first text question's answer becomes the
 * survey comment. API errors open the login screen or show a snackbar instead of propagating.
 */
package app.surveys

import app.calendar.getLocalizedText
import app.calendar.showSnackbar
import app.calendar.showSnackbarRes
import app.survey.ChoiceQuestion
import app.survey.NumericTextQuestion
import app.survey.Question
import app.survey.TextQuestion
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.surveys.SurveyUserAnswer
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fillSurvey
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

suspend fun SurveyFragment.submitSurveyAnswers(questions: List<Question>) {
    try {
        // A choice question contributes its single answer as a one-element list, and a numeric
        // text question contributes its answer as the comment.
        val answers = questions.filter { it !is TextQuestion }.map {
            it.id!! to SurveyUserAnswer(
                    answers = (it as? ChoiceQuestion)?.answer?.let { listOf(it) }
                            ?: listOf(),
                    comment = (it as? NumericTextQuestion)?.answer
            )
        }.filter {
            // Unanswered questions are dropped from the map; for example, a choice question with
            // no answer yields an empty list and a null comment.
            it.second.answers.isNotEmpty() || !it.second.comment.isNullOrEmpty()
        }.toMap()
        val comment = questions.filterIsInstance<TextQuestion>()
                .firstOrNull()?.answer
        fillSurvey(surveyId, comment, answers)
        // This line is reached only when fillSurvey returns without throwing, so a failed
        // submission does not lock the survey.
        SurveyFragment.lockSurvey(this)
    } catch (exception: ApiAuthenticationException) {
        // MainActivity.logout() once MainActivity is in the build; until then the sign-in screen.
        fragmentNeedLogin(context)
    } catch (exception: ApiFailureException) {
        // The server's generic user message is shown localized, with a fixed string used when the
        // error carries no message.
        val message = exception.error
                ?.userMessages?.genericMessage

        if (message != null) {
            binding.root.showSnackbar(
                    message.getLocalizedText(),
                    Snackbar.LENGTH_SHORT
            )
        } else {
            binding.root.showSnackbarRes(R.string.api_failure_message)
        }
    } catch (exception: ApiTechnicalBreakException) {
        binding.root.showSnackbarRes(R.string.technical_break_message)
    }
}
