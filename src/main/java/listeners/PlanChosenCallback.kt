/*
 * Radio-group listener that pairs each button, through its Int tag, with an index into titles.
 */
package listeners

import android.view.View
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.base.components.DropdownView

/**
 * A choice in the dropdown's list: its title is shown, its position becomes the selected item and
 * goes to the dropdown's listener, and the list closes.
 */
class PlanChosenCallback(
    private val dropdown: DropdownView,
    private val titles: List<String>,
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // A checked id with no view, or a view whose tag is not an Int, changes nothing. For
        // example, tag 2 shows titles[2] and selects item 2.
        val index = group.findViewById<View>(checkedId)?.tag as? Int ?: return
        dropdown.binding.titleText.text = titles[index]
        dropdown.selectedItemId = index
        group.visibility = View.GONE
        // The dropdown's listener runs last, after the title, the selection and the list state are
        // updated.
        dropdown.onItemSelectedListener(index)
    }
}
