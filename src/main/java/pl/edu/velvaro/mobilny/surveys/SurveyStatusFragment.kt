/*
 * Shows how far one survey has been filled out (filled-out count over entitled count), along with
 * its course, class type and term. createMainView inflates the layout with the scroll view hidden,
 * and bindModel fills the text views and progress bar from a SurveyModel. Between onStart and
 * onStop, a timer asks the view model to refresh every five seconds.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.SurveyStatusBinding
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import app.model.SurveyModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import utils.getLocalizedText
import app.calendar.localizeOrDefault

class SurveyStatusFragment : UsosFragment<SurveyStatusViewModel, SurveyModel>(SurveyStatusViewModel::class) {
    override val titleResId: Int
        get() = R.string.survey_your_vote

    lateinit var binding: SurveyStatusBinding

    /**
     * Set in onStart and cancelled in onStop, so it exists only while the fragment is started;
     * onStop depends on onStart having run first.
     */
    lateinit var timer: Timer

    override fun createMainView(
        inflater: LayoutInflater,
        parent: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        binding = SurveyStatusBinding.inflate(inflater, parent, false)
        binding.scrollView.isSmoothScrollingEnabled = true
        binding.scrollView.visibility = View.GONE
        return binding.root
    }

    override fun bindModel(model: SurveyModel) {
        binding.courseNameView.text = localizeOrDefault("", model.courseName)
        // listOfNotNull drops a null course id, so the view then shows just the class type, with
        // no trailing comma.
        binding.classTypeView.text = TextUtils.join(", ", listOfNotNull(
            localizeOrDefault("", model.classType),
            model.courseId
        ))
        binding.termView.text = model.term.getLocalizedText()

        val completeness = "${model.filledOutCount} / ${model.entitledCount}"
        binding.progressText.text = completeness
        // Both progress values below are measured against entitledCount.
        binding.progressBar.max = model.entitledCount
        // Above half, the filled-out count is drawn as secondary progress
        if ((model.filledOutCount.toFloat() / model.entitledCount) > 0.5f) {
            binding.progressBar.secondaryProgress = model.filledOutCount
            binding.progressBar.progress = 0
        } else {
            // Exactly half stays in primary progress, e.g. 5 / 10 = 0.5 is not above 0.5; with
            // entitledCount 0 the ratio is NaN for 0/0 (primary) or Infinity otherwise
            // (secondary).
            binding.progressBar.secondaryProgress = 0
            binding.progressBar.progress = model.filledOutCount
        }

    }

    override fun onStart() {
        super.onStart()
        // Fires at once and then every 5000 ms on the timer's own non-daemon thread, which keeps
        // running until cancel is called in onStop.
        timer = fixedRateTimer(name = "refresh", daemon = false, initialDelay = 0, period = 5000) {
            viewModel.refresh()
        }
    }

    override fun onStop() {
        super.onStop()
        timer.cancel()
    }
}
