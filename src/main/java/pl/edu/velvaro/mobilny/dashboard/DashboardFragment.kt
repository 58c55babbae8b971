/*
 * The start screen. createMainView inflates the sections, wires each section's open action, and
 * builds the grades list with its swipe-to-dismiss helper. A dismissed row's position is sent to
 * the view model as a DismissItemUpdate. bindModel runs with each DashboardViewModel result: it
 * binds the user card and shows each section only when its module is enabled for the user. Only
 * visible sections trigger loading of the protocols and news view models. Those two view models
 * are observed in onViewCreated, so their rows update whenever they finish, independently of
 * bindModel. Every section's rows are built the same way by showRows.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.FragmentNavigation
import app.calendar.getLocalizedText
import app.calendar.localizeOrDefault
import app.calendar.setSelectableBackground
import app.dashboard.CachedCourseData
import app.ui.ListModel
import app.ui.ViewModelLookup
import dashboard.actions.ArticleOpenListener
import dashboard.actions.ArticlesOpenAction
import dashboard.actions.DismissItemUpdate
import dashboard.actions.ExamReportEditAction
import dashboard.actions.GradesOpenAction
import dashboard.actions.ItemsAdapter
import dashboard.actions.PaymentsOpenAction
import dashboard.actions.ProtocolsOpenAction
import dashboard.actions.SurveysOpenAction
import dashboard.actions.SwipeDecoration
import dashboard.actions.TimetableOpenAction
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.articles.ArticlesViewModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.dashboard.views.SummaryView
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.protocols.ProtocolsListViewModel
import pl.edu.velvaro.mobilny.theses.SyneNiaExamReportFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import ui.CallbackClickListener

/**
 * The first screen: the user's card (opening the profile), sections for the modules the user has, each with an action opening its screen;
 * the latest grades (a row swiped left and its button tapped is dismissed for the session),
 * the diploma exam reports waiting for the user's signature (a row opens the report to sign), the
 * protocols (a row opens its grades after a session choice) and the latest news (a row opens the
 * article); the protocols and the news load in their own screens' view models, as those screens load them.
 */
class DashboardFragment : UsosFragment<DashboardViewModel, CachedCourseData>(DashboardViewModel::class) {
    override val titleResId = R.string.dashboard
    override val checkedItemId = R.id.nav_dashboard

    /** The activity the sections' actions open their screens in. */
    val activityCallbacks: FragmentActivity get() = requireActivity()

    /**
     * Same activity as activityCallbacks; requireActivity throws IllegalStateException when the
     * fragment is not attached.
     */
    fun requireActivityCallbacks() = activityCallbacks

    fun requireResources(): Resources = resources

    /**
     * Looked up lazily on first use, in onViewCreated or bindModel, after the fragment is
     * attached.
     */
    private val articles by lazy { with(ViewModelLookup) { obtainViewModel(ArticlesViewModel::class) } }
    private val protocols by lazy { with(ViewModelLookup) { obtainViewModel(ProtocolsListViewModel::class) } }

    /**
     * Set in createMainView; touching any of these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gradesSummary: SummaryView
    private lateinit var timetableSummary: SummaryView
    private lateinit var paymentsSummary: SummaryView
    private lateinit var examReportsSummary: SummaryView
    private lateinit var surveysSummary: SummaryView
    private lateinit var protocolsSummary: SummaryView
    private lateinit var newsSummary: SummaryView
    private lateinit var userInfo: UserInfoView
    private lateinit var gradesList: RecyclerView

    override fun createMainView(inflater: LayoutInflater, swipeRefresh: SwipeRefreshLayout, savedInstance: Bundle?): View {
        // Inflated without attaching, then added to the refresh layout explicitly.
        val view = inflater.inflate(R.layout.fragment_dashboard, swipeRefresh, false)
        swipeRefresh.addView(view)
        gradesSummary = view.findViewById(R.id.gradesSummary)
        timetableSummary = view.findViewById(R.id.timetableSummary)
        paymentsSummary = view.findViewById(R.id.paymentsSummary)
        examReportsSummary = view.findViewById(R.id.examReportsSummary)
        surveysSummary = view.findViewById(R.id.surveysSummary)
        protocolsSummary = view.findViewById(R.id.protocolsSummary)
        newsSummary = view.findViewById(R.id.newsSummary)
        userInfo = view.findViewById(R.id.user_info)

        // The exam reports section gets no action; its rows alone open reports.
        gradesSummary.setOnActionClickListener(GradesOpenAction(this))
        timetableSummary.setOnActionClickListener(TimetableOpenAction(this))
        paymentsSummary.setOnActionClickListener(PaymentsOpenAction(this))
        surveysSummary.setOnActionClickListener(SurveysOpenAction(this))
        protocolsSummary.setOnActionClickListener(ProtocolsOpenAction(this))
        newsSummary.setOnActionClickListener(ArticlesOpenAction(this))

        // The grades list is built in code and placed in the grades section's content area, not in
        // the layout file.
        gradesList = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }
        gradesSummary.contentContainer.addView(gradesList)
        // A tap on the dismiss button passes the row's adapter position, which the view model uses
        // to drop that grade.
        val swipeHelper = SwipeHelper(requireContext()) { position ->
            viewModel.updateModel(DismissItemUpdate(position), post = true)
        }
        // The same helper is both the touch callback and the decoration, so the decoration draws
        // from the state the callback keeps.
        ItemTouchHelper(swipeHelper).attachToRecyclerView(gradesList)
        gradesList.addItemDecoration(SwipeDecoration(swipeHelper))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, so the observer stops when the view is destroyed even
        // though the view model lives on. Protocols with no sessions are left out.
        protocols.modelData.observe(viewLifecycleOwner, Observer { model ->
            protocolsSummary.showRows(model?.protocols.orEmpty().filterNot { it.sessionsList.isNullOrEmpty() }.map {
                getLocalizedText(it.description) to CallbackClickListener(ExamReportEditAction(this, it), 1)
            })
        })
        // Rows always list at most NEWS_ROWS articles, but each listener gets the whole list.
        articles.modelData.observe(viewLifecycleOwner, Observer { model ->
            val news = model?.articles.orEmpty()
            newsSummary.showRows(news.take(NEWS_ROWS).map { localizeOrDefault("", it.title) to ArticleOpenListener(it, news, this) })
        })
    }

    /**
     * Runs on every result; visibility is set before the section loads below, because those loads
     * check it.
     */
    override fun bindModel(model: CachedCourseData) {
        userInfo.bindUser(model.user, requireActivity())
        // GONE when the user lacks the grades module.
        gradesSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Grades, model.user))
        val latestGrades = model.latestGrades.orEmpty()
        // The section is expanded only when there is at least one grade left after dismissals.
        gradesSummary.setDetailExpanded(latestGrades.isNotEmpty())
        // A new adapter on each bind, so the list always reflects the current latestGrades.
        gradesList.adapter = ItemsAdapter(latestGrades, requireActivity())

        timetableSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Timetable, model.user))
        paymentsSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Payments, model.user))
        surveysSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Surveys, model.user))
        protocolsSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.Protocols, model.user))
        newsSummary.visibility = visibleIf(FeaturesChecker.isEnabled(Feature.Module.News, model.user))
        // Reads the visibility set just above, so a hidden section's data is never requested.
        if (protocolsSummary.isVisible) loadSection(protocols)
        if (newsSummary.isVisible) loadSection(articles)

        // These reports need no module check here; the view model fills the map only when the
        // module is on, and an empty map hides the section.
        val reports = model.signableDiplomaExamReports.values
        examReportsSummary.visibility = visibleIf(reports.isNotEmpty())
        examReportsSummary.showRows(reports.map { report ->
            getLocalizedText(report.name) to View.OnClickListener {
                FragmentNavigation.addFragmentWithDefaults(SyneNiaExamReportFragment().apply {
                    // The report is passed to its screen under the key report_id.
                    arguments = bundleOf("report_id" to report.id)
                }, activityCallbacks)
            }
        })
    }

    /** A section's data, loaded as its screen loads it on start: when its view model holds none yet. */
    private fun <M : ListModel> loadSection(viewModel: UsosViewModel<M>) {
        // Skipped when data is already held, so repeated binds don't reload a section.
        if (viewModel.modelData.value == null) viewModel.loadModel(viewModel.modelData)
    }

    /** One tappable row per text in the section, or its detail text when there are none. */
    private fun SummaryView.showRows(rows: List<Pair<String, View.OnClickListener>>) {
        // Expanded only when there are rows, otherwise the section's detail text shows.
        setDetailExpanded(rows.isNotEmpty())
        // Cleared first so that each call replaces the rows instead of appending to them.
        contentContainer.removeAllViews()
        rows.forEach { (label, click) ->
            val row = layoutInflater.inflate(android.R.layout.simple_list_item_1, contentContainer, false) as TextView
            row.text = label
            setSelectableBackground(row, requireContext(), false)
            row.setOnClickListener(click)
            contentContainer.addView(row)
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden sections take no space.
     */
    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

    companion object {
        /** The newest articles the news section lists; its action opens them all. */
        private const val NEWS_ROWS = 3
    }
}
