package pl.edu.velvaro.mobilny.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.getLocalizedText
import app.dashboard.CachedCourseData
import dashboard.actions.DismissItemUpdate
import dashboard.actions.GradesOpenAction
import dashboard.actions.ItemsAdapter
import dashboard.actions.PaymentsOpenAction
import dashboard.actions.ProtocolsOpenAction
import dashboard.actions.SurveysOpenAction
import dashboard.actions.SwipeDecoration
import dashboard.actions.TimetableOpenAction
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.dashboard.views.SummaryView
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

/**
 * The first screen: the user's card (opening the profile), sections for the modules the user has, each with an action opening its screen;
 * the latest grades (a row swiped left and its button tapped is dismissed for the session), and
 * the diploma exam reports waiting for the user's signature.
 */
class DashboardFragment : UsosFragment<DashboardViewModel, CachedCourseData>(DashboardViewModel::class) {
    override val titleResId = R.string.dashboard
    override val checkedItemId = R.id.nav_dashboard

    /** The activity the sections' actions open their screens in. */
    val activityCallbacks: FragmentActivity get() = requireActivity()

    private lateinit var gradesSummary: SummaryView
    private lateinit var timetableSummary: SummaryView
    private lateinit var paymentsSummary: SummaryView
    private lateinit var examReportsSummary: SummaryView
    private lateinit var surveysSummary: SummaryView
    private lateinit var protocolsSummary: SummaryView
    private lateinit var userInfo: UserInfoView
    private lateinit var gradesList: RecyclerView

    override fun createMainView(inflater: LayoutInflater, swipeRefresh: SwipeRefreshLayout, savedInstance: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dashboard, swipeRefresh, false)
        swipeRefresh.addView(view)
        gradesSummary = view.findViewById(R.id.gradesSummary)
        timetableSummary = view.findViewById(R.id.timetableSummary)
        paymentsSummary = view.findViewById(R.id.paymentsSummary)
        examReportsSummary = view.findViewById(R.id.examReportsSummary)
        surveysSummary = view.findViewById(R.id.surveysSummary)
        protocolsSummary = view.findViewById(R.id.protocolsSummary)
        userInfo = view.findViewById(R.id.user_info)

        gradesSummary.setOnActionClickListener(GradesOpenAction(this))
        timetableSummary.setOnActionClickListener(TimetableOpenAction(this))
        paymentsSummary.setOnActionClickListener(PaymentsOpenAction(this))
        surveysSummary.setOnActionClickListener(SurveysOpenAction(this))
        protocolsSummary.setOnActionClickListener(ProtocolsOpenAction(this))

        gradesList = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }
        gradesSummary.contentContainer.addView(gradesList)
        val swipeHelper = SwipeHelper(requireContext()) { position ->
            viewModel.updateModel(DismissItemUpdate(position), post = true)
        }
        ItemTouchHelper(swipeHelper).attachToRecyclerView(gradesList)
        gradesList.addItemDecoration(SwipeDecoration(swipeHelper))
        return view
    }

    override fun bindModel(model: CachedCourseData) {
        userInfo.bindUser(model.user, requireActivity())
        gradesSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Grades, model.user))
        val latestGrades = model.latestGrades.orEmpty()
        gradesSummary.setDetailExpanded(latestGrades.isNotEmpty())
        gradesList.adapter = ItemsAdapter(latestGrades, requireActivity())

        timetableSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Timetable, model.user))
        paymentsSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Payments, model.user))
        surveysSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Surveys, model.user))
        protocolsSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Protocols, model.user))

        val reports = model.signableDiplomaExamReports.values
        examReportsSummary.visibility = visibleIf(reports.isNotEmpty())
        examReportsSummary.setDetailExpanded(true)
        examReportsSummary.contentContainer.removeAllViews()
        reports.forEach { report ->
            examReportsSummary.contentContainer.addView(TextView(requireContext()).apply {
                text = getLocalizedText(report.name)
            })
        }
    }

    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
}
