/*
 * Turns the loaded tests into a sectioned list, with one section per term and one item per test.
 * Tests are first grouped by term id. The distinct terms found on the tests are then sorted, and
 * each term's tests become items that share that term's section header. Each item's description
 * combines a group-restriction text with the course id, and its arguments carry the root node id.
 * Tapping an item reads that id back and opens TestNodesFragment with it.
 */
package pl.edu.velvaro.mobilny.welranor

import calendar.getLocalizedText
import app.calendar.FragmentNavigation
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import android.os.Bundle
import androidx.core.os.bundleOf
import testlist.ArticleType
import testlist.ComparatorAdapter
import testlist.TermComparator
import testlist.TestKeySelector
import testlist.TestOrderComparator
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class WelraNorListFragment :
    UsosListFragment<WelraNorListViewModel, ArticleType>(WelraNorListViewModel::class) {
    override val titleResId = R.string.fragment_employee_grades_title;
    override val searchHintRes = R.string.fragment_employee_grades_search_hint;
    override val emptyMessageRes = R.string.fragment_employee_grades_error;

    override fun buildElements(model: ArticleType): List<ListItem> {
        val elements = ArrayList<ListItem>()
        val testsList = model.tests

        // Tests grouped by the id of their term
        val testsMap: Map<String?, ArrayList<CourseTest>> =
            mutableMapOf<String?, ArrayList<CourseTest>>().apply {
                for (test in testsList) {
                    // Tests whose course edition or term is missing are collected under the null
                    // key, while the section loop below only visits non-null terms.
                    val tests = getOrPut(
                        test.courseEdition?.term?.id
                    ) { arrayListOf() }

                    tests.add(test)
                }
            }

        val terms = model.tests.mapNotNull { it.courseEdition?.term }

        // Duplicate terms are removed by equality, so one term shared by many tests yields one
        // section.
        for (term in terms.distinct().sortedWith(TermComparator())) {
            val termId = term.id
            val header = GenericListItemSection(term.name.getLocalizedText())
            // Every term comes from some test, so a map entry normally exists, and the empty-list
            // fallback only covers a lookup miss.
            val testsForTerm = testsMap[termId]
                ?.sortedWith(TestOrderComparator(ComparatorAdapter(TestKeySelector()))) ?: emptyList()

            val placeholders = testsForTerm.map {
                // A null flag counts as not limited and takes the no-restriction text.
                val groupInfo = if (it.isLimitedToGroups == true) {
                    // For example, group numbers 3, 1, 3 become 1, 3, which joins to "1, 3" and
                    // picks the plural form for a quantity of 2.
                    val groups = (it.classGroups ?: emptyList()).mapNotNull { g -> g.groupNumber }
                        .distinct().sorted()
                    val groupNumbers = groups.joinToString()
                    if (groups.isEmpty())
                        requireContext().getString(R.string.employee_grades_test_groups_unknown)
                    else
                        requireContext().resources?.getQuantityString(
                            R.plurals.employee_grades_test_groups,
                            groups.size,
                            groups.size,
                            groupNumbers
                        )
                } else {
                    requireContext().getString(R.string.employee_grades_test_no_group_restriction)
                }
                val courseId = it.courseEdition?.course?.id
                GenericListItemContent(
                    title = it.courseEdition?.course?.name.getLocalizedText() ,
                    description = listOf(
                        groupInfo, courseId
                    ).filterNotNull().joinToString(),
                    keywords = listOf(
                        it.root?.name.getLocalizedText(),
                        it.courseEdition?.course?.id,
                        it.courseEdition?.course?.name.getLocalizedText()
                    ).filterNotNull(),
                    arguments = bundleOf("NODE_ID" to it.root?.nodeId),
                    header = header
                )
            }

            // An empty list adds nothing, so a term with no tests shows no header, since headers
            // only exist on items.
            if (placeholders.isNotEmpty()) {
                elements.addAll(placeholders)
            }
        }

        return elements
    }

    override fun onListItemClick(arguments: Bundle) {
        val testNodeId = arguments.getString("NODE_ID")
        // A null or empty id leaves the tap without effect.
        testNodeId?.let {
            if (it.isNotEmpty()) {
                val fragment = TestNodesFragment()
                fragment.arguments = bundleOf("TEST_ROOT_NODE_ID" to it)
                FragmentNavigation.addFragmentWithDefaults(fragment, requireActivity().supportFragmentManager, true)
            }
        }
    }

}
