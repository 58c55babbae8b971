/*
 * Shows exam protocols grouped into one section per term and opens grade editing for a chosen
 * session when an item is tapped. buildElements turns the loaded model into list items. It finds
 * each protocol's class type through the model's units and classtypes maps, and stores the
 * protocol itself in the item's bundle under "EXAMREP". The adapter passes that bundle back to
 * onListItemClick, which reads the protocol, picks a session and pushes EditGradesFragment with
 * the report id and session number.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.calendar.FragmentNavigation
import calendar.mlString
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.grades.ListItemAdapter
import app.grades.TermOrderComparator
import app.grades.model.ProtocolsListModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import app.genericlist.ListItem

class ProtocolsListFragment : UsosListFragment<ProtocolsListViewModel, ProtocolsListModel>(ProtocolsListViewModel::class) {
    override val titleResId: Int = R.string.protocols
    override val emptyMessageRes: Int = R.string.you_have_no_protocols

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        return ListItemAdapter(elements) { onListItemClick(it) }
    }

    override fun buildElements(model: ProtocolsListModel): List<ListItem> {
        // Protocols with no course edition or no term all share the null key, so they end up
        // together in one section named from a null term.
        val protocolsByTerm = model.protocols.groupBy {
            it.courseEdition?.term?.id
        }
        // Grouping keeps only ids, so each key is mapped back to a term object taken from the
        // first protocol of its group. reversed() then flips TermOrderComparator's order.
        val termsSorted = protocolsByTerm.keys.map {
            protocolsByTerm[it]?.first()?.courseEdition?.term
        }.sortedWith(TermOrderComparator()).reversed()

        val allListItems = mutableListOf<ListItem>()
        for (term in termsSorted) {
            val semesterName = term?.name.mlString()
            val section = GenericListItemSection(semesterName)
            // The null term looks up the null key, so ungrouped protocols are still listed.
            val protocolsForTerm = protocolsByTerm[term?.id] ?: listOf()
            for (protocol in protocolsForTerm) {
                // Protocols without sessions are skipped, since onListItemClick could not open
                // them. A term holding only such protocols adds no items.
                if (protocol.sessionsList.isNullOrEmpty()) {
                    continue
                }
                val title = protocol.courseEdition?.course?.name.mlString()
                val courseUnitId = protocol.courseUnit?.id
                // The class type is resolved in two steps: the protocol's unit id looks up a unit
                // in model.units, and that unit's classtypeId looks up model.classtypes. A miss at
                // either step gives a null name.
                val courseUnit = model.units[courseUnitId]
                val classtypeId = courseUnit?.classtypeId
                val classtypeName = model.classtypes[classtypeId]?.name.mlString()
                // A blank or missing name is replaced by the localized unknown string. For
                // example, course id "X" with no unit gives the subtitle "X, " followed by that
                // string.
                val nonEmptyClasstypeName = classtypeName.ifBlank { 
                    null 
                } ?: requireContext().getString(R.string.unknown)
                val description = protocol.description.mlString()
                val subtitle = TextUtils.join(", ", listOfNotNull(protocol.courseEdition?.course?.id, nonEmptyClasstypeName))
                val tags = listOfNotNull(term?.id, protocol.courseEdition?.course?.id)
                // The whole protocol goes into the bundle. onListItemClick casts it back from
                // getSerializable under the same key.
                val arguments = bundleOf("EXAMREP" to protocol)
                allListItems += GenericListItemContent(title,
                        subtitle, description, tags, arguments, section)
            }
        }
        
        return allListItems
    }

    override fun onListItemClick(arguments: Bundle) {
        val examReport = arguments.getSerializable("EXAMREP") as ExamReport
        val sessionsList = examReport.sessionsList
        // Reports without an id or without sessions open nothing.
        if (examReport.id == null || sessionsList == null || sessionsList.isEmpty()) {
            return
        }
        // The block runs only while the fragment is at least started, so the dialog and the
        // navigation wait while it is stopped.
        lifecycleScope.launchWhenStarted {
            val selectedSessionNumber =
                if (sessionsList.size == 1) {
                    sessionsList.first().number.toString()
                } else {
                    val selectSessionDialogTitle = requireContext().getString(R.string.select_session)
                    // Each label is the session's description, or the formatted session number
                    // when the description is blank. sessionNumbers holds the value for the option
                    // at the same index.
                    val options = sessionsList.map {
                        it.description.mlString().takeIf { description -> description.isNotBlank() }
                            ?: requireContext().getString(R.string.session_number, it.number)
                    }.toTypedArray()
                    val sessionNumbers = sessionsList.map { it.number.toString() }.toTypedArray()
                    // A null result ends the coroutine without opening anything.
                    FragmentNavigation.selectAsync(requireActivity(), selectSessionDialogTitle,
                            options, sessionNumbers) ?: return@launchWhenStarted
                }
            val fragmentArguments = bundleOf("EXAMREP_ID" to examReport.id, "SESSION_NO" to selectedSessionNumber)
            val editGradesFragment = EditGradesFragment()
            editGradesFragment.arguments = fragmentArguments
            FragmentNavigation.addFragmentWithDefaults(editGradesFragment, requireActivity())
        }
    }
}
