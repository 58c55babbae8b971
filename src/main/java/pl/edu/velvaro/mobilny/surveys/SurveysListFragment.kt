/*
 * Shows the surveys the user can fill out in two sections, and opens a survey when one of its
 * items is clicked. buildElements splits the surveys by type and writes each survey's id into its
 * item's arguments. onListItemClick reads that id back and pushes a SurveyFragment onto the parent
 * fragment manager.
 */
package pl.edu.velvaro.mobilny.surveys

import app.calendar.FragmentNavigation
import app.calendar.localizeOrDefault
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import app.model.ModelHolder
import app.model.SurveysListModel
import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf

class SurveysListFragment :
    UsosListFragment<SurveysListViewModel, SurveysListModel>(SurveysListViewModel::class) {

    override val titleResId = R.string.surveys_surveys_to_fill
    override val searchHintRes = R.string.surveys_erros_when_getting_surveys
    override val emptyMessageRes = R.string.surveys_empty_surveys_list_message

    override fun onListItemClick(arguments: Bundle) {
        // A missing or empty id does nothing, so no survey screen opens.
        arguments.getString("SURVEY_ID").let {
            if (!it.isNullOrEmpty()) {
                SurveyFragment().also { surveyFragment ->
                    surveyFragment.arguments = bundleOf("SURVEY_ID" to it)
                    FragmentNavigation.addFragmentWithDefaults(surveyFragment, parentFragmentManager)
                }
            }
        }
    }

    override fun buildElements(model: SurveysListModel): List<ListItem> {
        val surveyModels = model.surveys
        val listItems = mutableListOf<ListItem>()

        // partition keeps the original order within each group.
        val (lecturerModels, otherModels) = surveyModels.partition {
            it.type == ModelHolder.Type.LECTURER
        }

        // A single section object is shared by every item of the group, so they display under one
        // header.
        val othersDivider = GenericListItemSection(getString(R.string.others_header))
        // Each entry is titled with the survey name and subtitled with the faculty, using empty
        // text when either is missing; the English and Polish course names serve as search
        // keywords.
        otherModels.forEach { model ->
            listItems.add(GenericListItemContent(
                localizeOrDefault("", model.name),
                localizeOrDefault("", model.faculty),
                keywords = listOfNotNull(model.courseUnit?.nameEn, model.courseUnit?.namePl),
                arguments = bundleOf("SURVEY_ID" to model.id),
                header = othersDivider
            ))
        }
        val lecturersDivider = GenericListItemSection(getString(R.string.lecturers_header))
        // Lecturer surveys are added after all others, so their section always follows the
        // "others" section.
        lecturerModels.forEach{ model ->
            val secondRow = listOfNotNull(
                    localizeOrDefault(localizeOrDefault("", model.name), model.courseUnit?.classType),
                    model.courseUnit?.namePl,
                    model.lecturer?.fullName(),
                    // The faculty is only shown when there is no course unit
                    if (model.courseUnit == null) localizeOrDefault("", model.faculty) else null
                ).fold(mutableListOf<String>()) { acc, cur ->
                    if (cur.isNotEmpty())acc.add(cur)
                    acc
                }
            // The title is the class name, or empty text when the survey has no course unit.
            listItems.add(GenericListItemContent(
                localizeOrDefault("", model.courseUnit?.className),
                TextUtils.join(", ", secondRow),
                keywords = listOfNotNull(
                    model.courseUnit?.nameEn,
                    model.courseUnit?.namePl
                ),
                arguments = bundleOf("SURVEY_ID" to model.id),
                header = lecturersDivider
            ))
        }
        return listItems
    }
}
