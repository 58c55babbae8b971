/*
 * Turns each (nodeId, visible) callback into a launch of setNodeVisibilityCoroutine, always
 * passing the node given at construction rather than one looked up by nodeId.
 */
package soldenia

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2

class NodeClickListener(private val fragment: TestNodesFragment, private val node: TestNode2?) :
    (String, Boolean) -> Unit {
    override fun invoke(nodeId: String, visible: Boolean) {
        // The coroutine runs in the fragment's lifecycle scope, so it is cancelled once that
        // lifecycle is destroyed.
        fragment.lifecycleScope.launch {
            setNodeVisibilityCoroutine(
               nodeId,
                node,
                visible,
                fragment
            )
        }
    }
}
