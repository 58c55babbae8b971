/*
 * A checkbox row for one leaf group in the group tree. bind sets the label and checked state and
 * routes later user changes to the callback, keyed by the group's id.
 */
package app.dorrolio

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.localizeOrDefault
import app.ui.binding.CheckBoxBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

class GroupItemView(context: Context) : FrameLayout(context) {
    val binding: CheckBoxBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val self = inflater.inflate(R.layout.item_group_checkbox, this, false) as ConstraintLayout
        addView(self)
        // The binding is assigned in init, after the inflated layout is added, so it is never read
        // unset.
        binding = CheckBoxBinding.bind(self)
    }

    fun bind(group: PrimaryGroupModel, checked: Boolean,
             onItemCheckedListener: (groupId: String, check: Boolean) -> Unit) {
        // The label comes from localizeOrDefault with an empty default.
        binding.checkBox.text = localizeOrDefault("", group.name)
        // Detached first so that setting isChecked below does not fire the listener left over from
        // an earlier bind.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.isChecked = checked
        binding.checkBox.setOnCheckedChangeListener(UserGroupCheckedListener(onItemCheckedListener, group))
    }
}
