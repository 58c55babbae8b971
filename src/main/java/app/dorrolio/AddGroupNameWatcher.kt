/*
 * Copies the name field's text into the view model's current state after each edit. The state
 * object is changed in place, not replaced; if the state is null, the edit is dropped.
 */
package app.dorrolio

import android.text.Editable
import android.text.TextWatcher
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment

class AddGroupNameWatcher(private val fragment: AddUserGroupFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val viewModel = fragment.viewModel
        val data = viewModel.modelData.value
        data?.run {
            // A null editable stores a null name.
            name = s?.toString()
        }
    }
}
