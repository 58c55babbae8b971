/*
 * Handles a tab selection by storing that tab in the view model's state. The tab position and text
 * view are ignored; the tab comes from the captured entry.
 */
package app.dorrolio

import android.widget.TextView
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment

class TabSelectedLambda(
    private val fragment: AddUserGroupFragment,
    private val entry : Map.Entry<Int, GroupTab>)
    : (Int, TextView) -> Unit {
    override fun invoke(tabPosition: Int, tabTextView: TextView) {
        val viewModel = fragment.viewModel
        val tab = entry.value
        val state = viewModel.modelData.value
        if (state != null) {
            // A copy is published, not a mutation, and onStateChanged is given the same new state.
            // Nothing happens while the state is null.
            val newState = state.copy(selectedTab = tab)
            viewModel.modelData.value = newState
            viewModel.onStateChanged(newState)
        }
    }
}
