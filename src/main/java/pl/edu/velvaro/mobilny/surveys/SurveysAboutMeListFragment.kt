/*
 * Lists the surveys about the user grouped by term, opens a survey's status screen on tap, and
 * refreshes filled-out counts every five seconds while started. buildElements turns each term into
 * a section header shared by that term's items. Each item's bundle carries the survey id, name and
 * counts, and onListItemClick reads the id back from that bundle. The timer runs from onStart to
 * onStop, following the same pattern as the status screen.
 */
package pl.edu.velvaro.mobilny.surveys

import app.survey.ui.SurveyListAdapter
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.bundleOf
import app.genericlist.ListItem
import app.surveys.refreshFilledCounts
import kotlinx.coroutines.launch
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import app.model.SurveysAboutMeModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import app.calendar.FragmentNavigation
import app.calendar.localizeOrDefault

class SurveysAboutMeListFragment : UsosListFragment<SurveysAboutMeListViewModel, SurveysAboutMeModel>(
    SurveysAboutMeListViewModel::class) {
    override val titleResId: Int
        get() = R.string.surveys_about_me
    override val emptyMessageRes: Int
        get() = R.string.surveys_no_surveys

    override fun onListItemClick(arguments: Bundle) {
        val id = arguments.getString("SURVEY_ID")
        // An item whose bundle has a null or empty id opens nothing.
        if (!id.isNullOrEmpty()) {
            FragmentNavigation.addFragmentWithDefaults(
                SurveyStatusFragment().apply {
                    setArguments(bundleOf(
                        "SURVEY_ID" to id,
                        )
                    )
                },
                getParentFragmentManager(),
            )
        }
    }

    override fun buildElements(model: SurveysAboutMeModel): List<GenericListItemContent> {
        val out = mutableListOf<GenericListItemContent>()
        model.surveys.forEach { (term, list) ->

            val header = GenericListItemSection(localizeOrDefault("", term.name))
            val newItems = list.map {
                // The description keeps only non-blank parts joined by joinToString's default ",
                // "; for example, a class type with a null course id yields just the class type.
                // The course id, when present, is the item's only keyword.
                GenericListItemContent(
                    title = localizeOrDefault("", it.courseName),
                    description = listOf(
                        localizeOrDefault("", it.classType),
                        it.courseId.orEmpty(),
                    ).filter { v -> v.isNotBlank() }.joinToString(),
                    keywords = listOfNotNull(
                        it.courseId,
                    ),
                    header = header,
                    arguments = bundleOf(
                        "SURVEY_ID" to it.id,
                        "SURVEY_NAME" to localizeOrDefault("", it.name),
                        "SURVEY_PROGRESS" to it.filledOutCount,
                        "SURVEY_MAX_PROGRESS" to it.entitledCount,
                    )
                )
            }
            // A term with no surveys adds nothing, and because headers are attached only to items,
            // its header never appears.
            if (newItems.isNotEmpty()) {
                out.addAll(newItems)
            }
        }
        return out
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        // onListItemClick is passed to the adapter as its click callback.
        return SurveyListAdapter(elements, ::onListItemClick)
    }

    lateinit var timer: Timer

    override fun onStart() {
        super.onStart()
        // Fires at once and then every 5000 ms, each time starting a refreshFilledCounts call
        // through viewModel.launch.
        timer = fixedRateTimer(name = "refresh", daemon = false, initialDelay = 0, period = 5000) {
            viewModel.launch { viewModel.refreshFilledCounts() }
        }
    }

    override fun onStop() {
        super.onStop()
        timer.cancel()
    }
}
