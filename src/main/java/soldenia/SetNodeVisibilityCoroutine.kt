/*
 * Sends a visibility change for one test node and then reloads the fragment. Other API errors show
 * a snackbar and still reload, while authentication errors start the login flow.
 */
package soldenia

import app.calendar.showSnackbarRes
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.changeNodeVisibility
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

suspend fun setNodeVisibilityCoroutine(
    nodeId: String,
    nodeType: TestNode2?,
    visible: Boolean,
    fragment: TestNodesFragment
) {
    try {
        // When the node or its type is null, the !! throws before any request, and that exception
        // is caught by neither handler.
        changeNodeVisibility(nodeId, nodeType?.type!!, visible)
        fragment.reload()
    } catch (e: ApiAuthenticationException) {
        // An authentication failure skips fragment.reload(), while other API errors still call it.
        fragmentNeedLogin(fragment.requireContext())
    } catch (e: ApiException) {
        showSnackbarRes(fragment.binding.recyclerView, R.string.visibilityChange_error)
        fragment.reload()
    }
}
