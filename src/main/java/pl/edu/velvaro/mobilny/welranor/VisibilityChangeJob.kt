/*
 * Asks the server to show or hide a node for students, then reloads the fragment so the list shows
 * the result.
 */
package pl.edu.velvaro.mobilny.welranor

import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.changeNodeVisibility
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

class VisibilityChangeJob(private val nodeId: String, private val fragment: SoldeNiaFragment, private val visible: Boolean) {
    suspend fun run() {
        try {
            val vm = fragment.viewModel as SoldeNiaViewModel
            val model = vm.modelData.value
            // The node type is read from the model already loaded in the view model. A missing
            // model, node or type throws a NullPointerException, which neither catch handles.
            changeNodeVisibility(nodeId, model?.node?.type!!, visible)
            fragment.reload()
        } catch (e: ApiAuthenticationException) {
            // On an authentication failure, the user is sent to log in and the fragment is not
            // reloaded.
            fragmentNeedLogin(fragment.requireContext())
        } catch (e: ApiException) {
            FragmentNavigation.showMessage(fragment.mainView, R.string.alertChangingVisibilityFailed)
            fragment.reload()
        }
    }
}
