/*
 * Shows the student's tests grouped by term. buildElements turns a NodeState into one flat list in
 * which each term's section header is followed by that term's test rows. Every row carries a
 * bundle with the test's node id under "NODE_ID". onListItemClick reads that key back and opens a
 * GarleZoFragment for the node, so the key must stay the same in both places.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import android.text.TextUtils
import bundles.BundleBuilder
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestLimitedGroupsMode
import testsmodel.NodeOrderComparator
import testsmodel.NodeState
import testsmodel.ReversedComparator
import testsmodel.TermComparator
import testsmodel.TestNodeNameComparator
import app.calendar.FragmentNavigation
import utils.getLocalizedText

class TestsListFragment : UsosListFragment<TestsListViewModel, NodeState>(TestsListViewModel::class) {
    override val emptyMessageRes = R.string.student_tests_list_empty

    override fun onListItemClick(arguments: Bundle) {
        val nodeId = arguments.getString("NODE_ID")
        // A missing or empty node id makes the tap do nothing.
        if (nodeId != null && nodeId.isNotEmpty()) {
            val testsFragment = GarleZoFragment().apply {
                this.arguments = BundleBuilder.build("TEST_ROOT_NODE_ID" to nodeId)
            }

            FragmentNavigation.addFragmentWithDefaults(testsFragment, activity?.supportFragmentManager, canPopOnBackPressed = true)
        }
    }

    override fun buildElements(model: NodeState): List<ListItem> {
        val tests = ArrayList<ListItem>()
        val userData = model.userTests
        // A null terms map gives an empty list, so the model yields no items at all; terms are
        // ordered by TermComparator.
        val terms = userData.terms?.values?.sortedWith(TermComparator())?.toList() ?: emptyList()
        for (term in terms) {
            val termName = term.name.getLocalizedText()
            val section = GenericListItemSection(termName)

            val termItems = ArrayList<GenericListItemContent>()
            // Tests are looked up by the term's id, so a term with no entry in the tests map
            // produces no rows.
            userData.tests?.get(term.id)?.values
                ?.sortedWith(TestNodeNameComparator(ReversedComparator(NodeOrderComparator())))
                ?.forEach {
                val testLimitedTo = it.limitedToGroups
                // Three cases give the label. LIMITED with known group numbers gives a plural
                // string with the count and the list; for example, numbers 3, 1, 3 become the
                // distinct sorted list 1, 3, so the count is 2 and the list is "1, 3". LIMITED
                // with no numbers gives the unknown-groups text. Any other mode, or no
                // limitedToGroups at all, gives the no-restriction text.
                val limitedLabel = if (testLimitedTo?.mode == TestLimitedGroupsMode.LIMITED) {
                    val groups = testLimitedTo
                        .groups?.mapNotNull { it.groupNumber }?.distinct()?.sorted() ?: emptyList()
                    val groupsLabel = TextUtils.join(", ", groups)
                    if (groups.isNotEmpty()) {
                        requireContext().resources?.getQuantityString(R.plurals.student_tests_limited_to_groups, groups.size, groups.size, groupsLabel)
                    } else {
                        requireContext().getString(R.string.student_tests_groups_unknown)
                    }
                } else requireContext().getString(R.string.student_tests_no_group_restriction)

                // Nulls are dropped, so a test without a course edition shows only the group
                // label.
                val termLabel = TextUtils.join(", ", listOfNotNull(limitedLabel, it.courseEdition?.courseId)) ?: ""
                val subjectLabel = it.courseEdition?.courseName.getLocalizedText()
                // These keywords hold the test name, the course id and the course name, with
                // missing ones left out.
                val keywords = listOfNotNull(it.name.getLocalizedText(), it.courseEdition?.courseId, it.courseEdition?.courseName.getLocalizedText())
                val data = BundleBuilder.build("NODE_ID" to it.nodeId)

                termItems += GenericListItemContent(
                    title = subjectLabel,
                    description = termLabel,
                    keywords = keywords,
                    arguments = data,
                    header = section
                )
            }

            // The header is added only when the term has at least one row, so no empty sections
            // appear.
            if (termItems.isNotEmpty()) {
                tests += section
                tests += termItems
            }
        }

        return tests
    }
}
