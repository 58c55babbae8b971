/*
 * Handles a tap on a leaf node row by opening SoldeNiaFragment for that node. The screen's title
 * is chosen from the node type and read from string resources, not taken from the item. The
 * fragment is then added through FragmentNavigation, as FolderClickListener does for folders.
 */
package app.tests.ui

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.calendar.FragmentNavigation
import welranor.adapters.TestNodeItem
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.welranor.SoldeNiaFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

class NodeClickListener(
    private val item: TestNodeItem,
    private val rowView: NodeItemView,
    private val userId: String?
) : View.OnClickListener {

    override fun onClick(view: View) {
        val graderFragment = SoldeNiaFragment()

        // Only GRADE picks the grading title; every other type, and a null type, gets the results
        // title.
        val isGrading = item.type == TestNodeType.GRADE
        val titleId =
            if (isGrading) R.string.grade_test_button
            else R.string.see_results_test_button
        val title = rowView.resources.getString(titleId)

        // Unlike a folder tap, no root node id is passed here, only the current node, the resolved
        // title and the user id.
        graderFragment.arguments =
            bundleOf(
                "TEST_NODE_CURRENT" to item.nodeId,
                "TEST_NODE_TITLE" to title,
                "TEST_USER_ID" to userId
            )

        // The row must live in a FragmentActivity, or the cast throws on tap.
        FragmentNavigation.addFragmentWithDefaults(
            graderFragment,
            (rowView.context as FragmentActivity).supportFragmentManager,
            true
        )
    }

}
