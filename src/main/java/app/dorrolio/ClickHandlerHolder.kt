/*
 * Extends the generic list with three row kinds, each drawn by a view built in code or inflated;
 * other view types fall through to GenericListAdapter. The adapter keeps its own copies of the
 * checked id sets and wraps each group callback so that the copy changes before the caller hears
 * of it. Rebinding a recycled row reads these copies, which keeps the boxes right after scrolling.
 * Recipient rows route clicks and deletes by user id or by e-mail to the given callbacks.
 */
package app.dorrolio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.ListItem
import app.ui.binding.CheckBoxBinding
import pl.edu.velvaro.mobilny.R

/**
 * The custom group form's list: chosen users (a click opens the profile) and e-mails, each with
 * remove, and the course, exam and custom groups with their check boxes. The checked ids start
 * from the given sets and follow the boxes the user ticks; each change also goes to its callback.
 * Other rows (the empty row, spaces) are the generic list's.
 */
class ClickHandlerHolder(
    elements: List<ListItem>,
    courseGroupIds: Set<String>,
    examGroupIds: Set<String>,
    customGroupIds: Set<String>,
    private val onUserClick: (String) -> Unit,
    private val onDeleteUser: (String) -> Unit,
    private val onDeleteEmail: (String) -> Unit,
    onCourseGroupChecked: (String, Boolean) -> Unit,
    onExamGroupChecked: (String, Boolean) -> Unit,
    onCustomGroupChecked: (String, Boolean) -> Unit,
) : GenericListAdapter(elements) {
    /**
     * Copied so the caller's sets are never modified; the caller learns of changes only through
     * the callbacks.
     */
    private val courseGroupIds = courseGroupIds.toMutableSet()
    private val examGroupIds = examGroupIds.toMutableSet()
    private val customGroupIds = customGroupIds.toMutableSet()
    /**
     * Declared after the sets so they wrap the initialised copies. this.courseGroupIds picks the
     * property, not the constructor parameter of the same name.
     */
    private val onCourseGroupChecked = tracking(this.courseGroupIds, onCourseGroupChecked)
    private val onExamGroupChecked = tracking(this.examGroupIds, onExamGroupChecked)
    private val onCustomGroupChecked = tracking(this.customGroupIds, onCustomGroupChecked)

    /**
     * Adding an id already present, or removing one that is absent, leaves the set unchanged, but
     * the callback still runs.
     */
    private fun tracking(ids: MutableSet<String>, callback: (String, Boolean) -> Unit): (String, Boolean) -> Unit =
        { id, checked ->
            if (checked) ids.add(id) else ids.remove(id)
            callback(id, checked)
        }

    /**
     * Types 10 to 12 are used for these rows; any other item keeps its generic type.
     */
    override fun getItemViewType(position: Int): Int = when (values[position]) {
        is SelectedUserItem, is SelectedEmailItem -> RECIPIENT
        is CoursePrimaryGroupItem, is ExamGroupsItem -> PRIMARY_GROUP
        is CustomGroupItem -> CUSTOM_GROUP
        else -> super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = when (viewType) {
            // Users and e-mails share one view; binding decides which form it shows.
            RECIPIENT -> EmailItemView(parent.context)
            PRIMARY_GROUP -> GroupRowView(parent.context)
            // Inflated with attachToRoot false, because the RecyclerView attaches it.
            CUSTOM_GROUP -> LayoutInflater.from(parent.context).inflate(R.layout.item_group_checkbox, parent, false)
            else -> return super.onCreateViewHolder(parent, viewType)
        }
        // Replaces any layout params with full width and wrapped height, including those of the
        // inflated view.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // All three kinds share RowHolder, which onBindViewHolder uses to tell its own rows from
        // the generic ones.
        return RowHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders made by the generic adapter go back to it for binding.
        if (holder !is RowHolder) return super.onBindViewHolder(holder, position)
        when (val item = values[position]) {
            is SelectedUserItem -> (holder.itemView as EmailItemView).apply {
                setUser(item.model)
                // A user without an id ignores both the row click and delete.
                setOnClickListener { item.model.id?.let(onUserClick) }
                setOnDeleteClickListener { item.model.id?.let(onDeleteUser) }
            }
            is SelectedEmailItem -> (holder.itemView as EmailItemView).apply {
                setEmail(item.email)
                // Cleared because a recycled view may still hold a user row's click listener.
                setOnClickListener(null)
                setOnDeleteClickListener { onDeleteEmail(item.email) }
            }
            is CoursePrimaryGroupItem -> (holder.itemView as GroupRowView).bind(item.group, courseGroupIds, onCourseGroupChecked)
            is ExamGroupsItem -> (holder.itemView as GroupRowView).bind(item.group, examGroupIds, onExamGroupChecked)
            is CustomGroupItem -> CheckBoxBinding.bind(holder.itemView).checkBox.apply {
                // Removed first, so that setting isChecked for this item does not fire the
                // previous row's listener and report a change the user never made.
                setOnCheckedChangeListener(null)
                text = item.group.name
                // The checked state comes from the adapter's copy, which follows the user's ticks.
                isChecked = item.group.id in customGroupIds
                setOnCheckedChangeListener(GroupCheckedListener(onCustomGroupChecked, item.group))
            }
        }
    }

    /** Holds a group with subgroups as a [NestedGroupView], a group without as a [GroupItemView]. */
    private class GroupRowView(context: android.content.Context) : android.widget.FrameLayout(context) {
        fun bind(group: pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel, selectedIds: Set<String>, onChecked: (String, Boolean) -> Unit) {
            // Rebuilt on every bind, so a recycled row never keeps a child of the other kind.
            removeAllViews()
            if (group.subgroups.isEmpty()) {
                // A group without subgroups is checked when its own id is in selectedIds.
                addView(GroupItemView(context).apply { bind(group, group.id in selectedIds, onChecked) })
            } else {
                addView(NestedGroupView(context).apply { bind(group, selectedIds, onChecked) })
            }
        }
    }

    private class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    private companion object {
        const val RECIPIENT = 10
        const val PRIMARY_GROUP = 11
        const val CUSTOM_GROUP = 12
    }
}
