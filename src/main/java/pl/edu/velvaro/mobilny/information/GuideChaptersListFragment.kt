/*
 * Lists the university guide's chapters by localized title and opens the chosen one as a
 * CollageContentFragment. Each item's bundle holds the chapter id under "CHAPTER_ID" and the
 * LocalizedText title under "CHAPTER_NAME". onListItemClick turns these into the
 * "CollageFragmentID" and "CollageFragmentTITLE" arguments that ChapterViewModel and
 * CollageContentFragment read.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import app.calendar.localizeOrDefault
import app.genericlist.GenericListItemOnelineContent
import app.genericlist.ListItem
import model.LocalizedText
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.information.models.ChapterListModel

class GuideChaptersListFragment :
    UsosListFragment<GuideViewModel, ChapterListModel>(GuideViewModel::class) {

    override val titleResId = R.string.informationsForStudents
    override val checkedItemId = R.id.nav_information

    override val searchHintRes: Int = 0
    override fun isFooterEnabled() = false
    override val emptyMessageRes = R.string.empty

    override fun buildElements(model: ChapterListModel): List<ListItem> {
        return model.values.map { chapterInformation ->
            val title = localizeOrDefault("", chapterInformation.title.value)
            val arguments = bundleOf(
                Pair("CHAPTER_ID", chapterInformation.chapterId.value),
                Pair("CHAPTER_NAME", chapterInformation.title.value)
            )
            GenericListItemOnelineContent(title, arguments = arguments)
        }
    }

    // A guide with a single chapter opens that chapter directly
    override fun submitElements(elements: List<ListItem>) {
        // Only a list of exactly one one-line item yields arguments; zero or several items, or an
        // item of another type, fall back to showing the normal list.
        val arguments = if (elements.size == 1) {
            (elements[0] as? GenericListItemOnelineContent)?.arguments
        } else {
            null
        }
        if (arguments != null) {
            onListItemClick(arguments)
        } else {
            super.submitElements(elements)
        }
    }

    override fun onListItemClick(arguments: Bundle) {
        val parentFragmentManager = parentFragmentManager
        val chapterId: String? = arguments.getString("CHAPTER_ID")
        // The title comes back as the Serializable LocalizedText it was stored as, and it is
        // localized here into the plain string the chapter screen puts in its toolbar.
        val chapterTitle = arguments.getSerializable("CHAPTER_NAME") as LocalizedText?
        val fragment: CollageContentFragment = CollageContentFragment()
        val args = Bundle()
        args.putString("CollageFragmentID", chapterId)
        args.putString("CollageFragmentTITLE", localizeOrDefault("", chapterTitle))
        fragment.arguments = args

        // The chapter screen is added through this fragment's parent fragment manager, the same
        // one that hosts this list.
        FragmentNavigation.addFragmentWithDefaults(fragment, parentFragmentManager, false)

    }
}
