/*
 * Sends the search field's text to the fragment on any editor action, using an empty query when
 * there is no text, and always reports the action as handled.
 */
package app.dorrolio

import android.view.KeyEvent
import android.widget.TextView
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment

class UserSearchListener(
    private val fragment: AddUserToGroupDialogFragment
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        fragment.setSearchQuery(fragment.binding.searchLayout.editText?.text?.toString() ?: "")
        return true
    }
}
