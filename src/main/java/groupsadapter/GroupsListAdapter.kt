/*
 * Extends GenericListAdapter so that every GenericListItemContent row becomes a GroupItemView. The
 * GROUP view type is chosen in getItemViewType, created in onCreateViewHolder and bound in
 * onBindViewHolder. Headers and other rows keep the base adapter's handling throughout.
 */
package groupsadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import groups.GroupUserItem
import ui.group.GroupItemView

/**
 * The custom group list: a row per group (its USER_GROUP argument) with edit and delete, which
 * hand the group's id to [onEdit] and [onDelete]. Other rows are the generic list's.
 */
class GroupsListAdapter(
    items: List<ListItem>,
    private val onEdit: (String) -> Unit,
    private val onDelete: (String) -> Unit,
) : GenericListAdapter(items) {
    /**
     * Every content row is taken to be a group; other item kinds keep the base view types.
     */
    override fun getItemViewType(position: Int) =
        if (values[position] is GenericListItemContent) GROUP else super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != GROUP) return super.onCreateViewHolder(parent, viewType)
        return GroupViewHolder(GroupItemView(parent.context).applyFullWidth())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is GroupViewHolder) return super.onBindViewHolder(holder, position)
        // The casts expect every content row to carry a GroupUserItem under USER_GROUP; any other
        // content row throws here.
        val item = values[position] as GenericListItemContent
        // Listeners are reassigned on each bind, so a reused view always reports to this adapter's
        // callbacks.
        holder.view.onGroupEditListener = onEdit
        holder.view.onGroupRemoveListener = onDelete
        holder.view.setInfoAboutGroup(item.arguments.getSerializable("USER_GROUP") as GroupUserItem)
    }

    class GroupViewHolder(val view: GroupItemView) : RecyclerView.ViewHolder(view)

    private companion object {
        const val GROUP = 10
    }
}
