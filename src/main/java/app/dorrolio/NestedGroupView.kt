/*
 * Renders one group and, recursively, its whole subtree as a collapsible section. bind clears the
 * children container and rebuilds it from the subgroups, sorted by localized name. Leaf subgroups
 * become GroupItemView checkboxes, while subgroups with children become nested NestedGroupViews,
 * each bound with the same selection set and callback. A section starts expanded only when the
 * group itself or any descendant is selected; the arrow's rotation and its accessibility label
 * follow that state.
 */
package app.dorrolio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.localizeOrDefault
import app.ui.views.GroupLayoutBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel
import ui.stats.PointsClickListener

class NestedGroupView(context: Context) : FrameLayout(context) {
    val binding: GroupLayoutBinding = createBinding(context)

    private fun createBinding(context: Context): GroupLayoutBinding {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val self = inflater.inflate(R.layout.item_group, this, false) as ConstraintLayout
        addView(self)
        val b = GroupLayoutBinding.bind(self)
        // The expand control's click handling is delegated to PointsClickListener, constructed
        // with this view.
        b.expand.setOnClickListener(
            PointsClickListener(
                1,
                this
            )
        )
        return b
    }

    /**
     * Orders subgroups by their localized names in natural order, using the same empty default as
     * the displayed title.
     */
    class GroupNameComparator : Comparator<PrimaryGroupModel> {
        override fun compare(x: PrimaryGroupModel, y: PrimaryGroupModel): Int {
            val xName = localizeOrDefault("", x.name)
            val yName = localizeOrDefault("", y.name)
            return compareValues(xName, yName)
        }
    }

    fun bind(group: PrimaryGroupModel, selectedIds: Set<String>,
             onItemCheckedListener: (groupId: String, check: Boolean) -> Unit) {
        binding.title.text = localizeOrDefault("", group.name)

        val children = binding.childrenLayout
        // Cleared first so that rebinding the same view does not leave the previous group's rows
        // behind.
        children.removeAllViews()
        group.subgroups
            .sortedWith(GroupNameComparator())
            .map { child ->
                val v: FrameLayout
                // Only leaves get a checkbox; a group with subgroups gets no checkbox of its own,
                // just a nested section.
                if (child.subgroups.isEmpty()) {
                    v = GroupItemView(context)
                    v.bind(
                        child,
                        selectedIds.contains(child.id),
                        onItemCheckedListener
                    )
                } else {
                    v = NestedGroupView(context)
                    v.bind(child, selectedIds, onItemCheckedListener)
                }
                v
            }
            .forEach {
                children.addView(it)
            }

        // The group's own id counts too, so selecting a parent opens its section even if none of
        // its children are selected.
        val isOpen = selectedIds.isGroupOrChildSelected(group)
        children.visibility = if (isOpen) View.VISIBLE else View.GONE

        val stringResId = if (isOpen) R.string.collapse else R.string.expand
        binding.arrow.contentDescription = context.getString(stringResId)
        // Open sections turn the arrow 180 degrees; closed ones leave it at 0.
        binding.arrow.rotation = if (isOpen) 180f else 0f
    }

    companion object {
        const val defaultDepth = 0
    }
}
