/*
 * Click listener for a folder row of the test tree. It builds a new GarleZoFragment whose
 * arguments carry the tree's root node, the folder's node and its title, and adds that screen
 * through FragmentNavigation.
 */
package handlers

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.tests.GarleZoFragment
import tests.adapters.TestFolder
import ui.stats.FolderRowView

/** Opens the next level of a student's test tree: the folder's own screen, titled with its name. */
class FolderClickListener(private val folder: TestFolder, private val row: FolderRowView) : View.OnClickListener {
    override fun onClick(view: View) {
        val next = GarleZoFragment().apply {
            arguments = bundleOf(
                "TEST_ROOT_NODE_ID" to folder.rootNode,
                "TEST_NODE_CURRENT" to folder.nodeId,
                "TEST_NODE_TITLE" to folder.title
            )
        }
        // The cast requires the row to sit in a FragmentActivity, whose fragment manager receives
        // the new screen.
        FragmentNavigation.addFragmentWithDefaults(next, (row.context as FragmentActivity).supportFragmentManager, true)
    }
}
