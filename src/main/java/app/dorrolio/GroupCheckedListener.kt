/*
 * Reports a custom group's checkbox changes to a callback as (group id, checked). A null id is
 * passed as an empty string.
 */
package app.dorrolio

import android.widget.CompoundButton
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup

class GroupCheckedListener(
    val onItemCheckedListener: (groupId: String, check: Boolean) -> Unit,
    val group: CustomGroup
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        onItemCheckedListener(group.id.orEmpty(), isChecked)
    }
}
