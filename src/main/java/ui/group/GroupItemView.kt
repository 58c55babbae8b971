/*
 * Shows one group row by inflating the group_item layout into itself. setInfoAboutGroup fills the
 * title and wires the edit and delete buttons to listeners that call this view's callbacks with
 * the group id. Both callbacks default to no-ops, so a click does nothing until the owner assigns
 * them.
 */
package ui.group

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.GroupItemBinding
import groups.GroupUserItem
import pl.edu.velvaro.mobilny.R

class GroupItemView(context: Context) : FrameLayout(context, null, 0) {
    private val binding: GroupItemBinding

    var onGroupEditListener : (String) -> Unit = NoOpStringCallbackA

    var onGroupRemoveListener : (String) -> Unit = NoOpStringCallbackB

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated without attaching and then added explicitly, so binding wraps
        // that child view.
        val groupItemView = inflater.inflate(R.layout.group_item, this, false)
        addView(groupItemView)
        binding = GroupItemBinding.bind(groupItemView)
    }

    fun setInfoAboutGroup(group: GroupUserItem) {
        binding.let { groupItemBinding ->
            with(groupItemBinding) {
                title.text = group.name
                // Each call replaces the previous listeners, so a reused view always reports the
                // latest group.
                btnEdit.setOnClickListener(GroupActionClickListener(0, this@GroupItemView, group))
                btnDelete.setOnClickListener(GroupDeleteClickListener(0, this@GroupItemView, group))
            }
        }
    }
}
