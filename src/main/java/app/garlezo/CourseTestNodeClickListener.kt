/*
 * Opens a TestNodesFragment when a course test row is clicked, giving it the root node id and the
 * user id as arguments, then adds it through addFragmentWithDefaults.
 */
package app.garlezo

import android.view.View
import util.buildBundle
import app.calendar.addFragmentWithDefaults
import app.base.ActivityCallbacks
import app.fragments.FragmentHost
import app.fragments.putArguments
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseTestNodeClickListener(val testNode: CourseTest, val userId: String, val fragmentManager: ActivityCallbacks) : View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment: FragmentHost = TestNodesFragment()
        // Both node keys get the same root nodeId, so the fragment starts with its current node
        // set to the root, and both keys are null when the test has no root.
        fragment.putArguments(buildBundle(
            "TEST_ROOT_NODE_ID" to testNode.root?.nodeId,
            "TEST_NODE_CURRENT" to testNode.root?.nodeId,
            "TEST_USER_ID" to userId
        ))
        addFragmentWithDefaults(fragment, fragmentManager, true)
    }
}
