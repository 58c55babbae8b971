/*
 * Each click switches the dropdown's radio group between VISIBLE and GONE; an INVISIBLE list
 * becomes VISIBLE.
 */
package listeners

import android.view.View
import pl.edu.velvaro.mobilny.base.components.DropdownView

/** A click on the dropdown's title row opens or closes its list of choices. */
class DropdownClickListener(private val dropdown: DropdownView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val list = dropdown.binding.radioGroup
        list.visibility = if (list.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
