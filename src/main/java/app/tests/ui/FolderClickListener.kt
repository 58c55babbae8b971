/*
 * Handles a tap on a folder row by opening a nested node list one level deeper. It builds a
 * TestNodesFragment whose argument bundle carries the folder's root id, node id, title and the
 * user id. It then hands the fragment to FragmentNavigation with the support fragment manager of
 * the activity hosting the row.
 */
package app.tests.ui

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.calendar.FragmentNavigation
import welranor.adapters.TestNodeItem
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment

class FolderClickListener(
    private val item: TestNodeItem,
    private val rowView: NodeItemView,
    private val userId: String?
) :
    View.OnClickListener {

    /**
     * Opens a nested node list for this folder, passing both root and current node ids, titled
     * with the folder's name.
     */
    override fun onClick(view: View) {
        val nodeFragment = TestNodesFragment().apply {
            // A null userId is still put in the bundle, under its key with a null value.
            arguments =
                bundleOf(
                    "TEST_ROOT_NODE_ID" to item.rootNodeId,
                    "TEST_NODE_CURRENT" to item.nodeId,
                    "TEST_NODE_TITLE" to item.title,
                    "TEST_USER_ID" to userId
                )
        }
        // The row's context is cast to FragmentActivity, so a row hosted in any other context
        // throws here on tap.
        FragmentNavigation.addFragmentWithDefaults(
            nodeFragment,
            (rowView.context as FragmentActivity).supportFragmentManager,
            true
        )
    }
}
