/*
 * Fragment that shows a diploma exam report and offers a button to sign it. createMainView
 * inflates the layout into the swipe-refresh container and sets up the binding. bindModel then
 * fills the report name, thesis titles and pass or fail result, and attaches the sign click
 * listener. setSignInProgress switches the button between a disabled grey style and its enabled
 * themed style. Both later methods use the lateinit binding, so createMainView must run first.
 */
package pl.edu.velvaro.mobilny.theses

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.SignDiplomaExamReportBinding
import synenia.SignReportClickListener
import app.theses.model.ExamReportModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReportStatus
import utils.getLocalizedText
import utils.resolveThemeAttribute

class SyneNiaExamReportFragment : UsosFragment<ExamReportViewModel, ExamReportModel>(ExamReportViewModel::class) {
    companion object {
        const val INITIAL_INDEX = 0
    }

    lateinit var binding: SignDiplomaExamReportBinding
    lateinit var reportId: String

    override val checkedItemId = R.id.sign_diploma_exam_report
    override val titleResId = R.string.title_exam_report
    /**
     * Public read-only accessor for the inherited viewModel.
     */
    val reportViewModel get() = viewModel

    override fun createMainView(
        inflater: LayoutInflater,
        swipeRefreshLayout: SwipeRefreshLayout,
        savedInstanceState: Bundle?,
    ): View {
        // requireNotNull throws IllegalArgumentException when the fragment has no arguments or no
        // "report_id" in them.
        reportId = requireNotNull(arguments?.getString("report_id"))

        // Inflated with attachToRoot false and then added by hand, so the view goes inside the
        // swipe-refresh layout exactly once.
        val view = inflater.inflate(R.layout.sign_diploma_exam_report, swipeRefreshLayout, false)
        swipeRefreshLayout.addView(view)

        binding = SignDiplomaExamReportBinding.bind(view)

        return view
    }

    override fun bindModel(model: ExamReportModel) {
        // A null examReport leaves the views and the click listener unset.
        val report = model.examReport

        if (report != null) {
            binding.reportName.text = report.name.getLocalizedText()
            // Each thesis contributes its localized title on its own line, so two theses give two
            // lines; null theses leave the text empty.
            binding.thesesTitles.text = TextUtils.join(
                "\n", report.theses?.map { it.titles.getLocalizedText() } ?: emptyList<String>(),
            )
            // Only PASSED shows the passed string; every other status value, through the else
            // branch, shows not_passed.
            binding.examResult.text = requireContext().getString(
                when (report.status) {
                    DiplomaExamReportStatus.PASSED -> R.string.passed
                    else -> R.string.not_passed
                },
            )
            // The colour follows the same split as the text: the theme's colorPrimary for PASSED,
            // and colorError for anything else.
            binding.examResult.setTextColor(
                requireContext().resolveThemeAttribute(
                    when (report.status) {
                        DiplomaExamReportStatus.PASSED -> R.attr.colorPrimary
                        else -> R.attr.colorError
                    },
                ),
            )

            // The listener receives this fragment, so it has access to the fragment's public
            // members such as reportViewModel and setSignInProgress.
            binding.signButton.setOnClickListener(SignReportClickListener(this))
        }
    }

    fun setSignInProgress(inProgress: Boolean) {
        // While a sign is in progress the button is disabled and shown grey with black text;
        // passing false re-enables it with the theme's primary colour and white text.
        binding.signButton.isEnabled = !inProgress
        if (inProgress) {
            binding.signButton.setBackgroundColor(Color.GRAY)
            binding.signButton.setTextColor(Color.BLACK)
        } else {
            binding.signButton.setBackgroundColor(requireContext().resolveThemeAttribute(R.attr.colorPrimary))
            binding.signButton.setTextColor(Color.WHITE)
        }
    }
}
