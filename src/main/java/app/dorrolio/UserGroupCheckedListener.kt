/*
 * Reports a primary group's checkbox changes to a callback as (group id, checked). GroupItemView
 * attaches one of these on each bind.
 */
package app.dorrolio

import android.widget.CompoundButton
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

class UserGroupCheckedListener(
    val onItemCheckedListener: (groupId: String, check: Boolean) -> Unit,
    val group: PrimaryGroupModel
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        onItemCheckedListener(group.id, isChecked)
    }
}
