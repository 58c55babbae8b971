/*
 * On click, selects the second label, clears the first, shows the button and rebinds the group
 * fragment's classes with true. It asserts that the view model already holds a group.
 */
package app.groups.ui

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel

class ToggleTabClickListener(
        val firstText: TextView,
        val secondText: TextView,
        val button: ImageButton,
        val fragment: GroupFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        firstText.isSelected = false
        secondText.isSelected = true
        button.visibility = View.VISIBLE
        val data = (fragment.viewModel as GroupViewModel).group.value!!
        fragment.bindClasses(data, true)
    }
}
