/*
 * Lists the user's custom groups and lets the user add, edit or delete one. buildElements turns
 * the model's groups into sorted list items, and createAdapter wraps them in an adapter with edit
 * and delete callbacks. Editing opens AddUserGroupFragment with the group id in its arguments and
 * adding opens it with none. Deleting asks for confirmation, calls the remote removal and then
 * reloads.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.GroupsUserListBinding
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import groupsadapter.GroupsListAdapter
import groupselect.GroupUserComparator
import groupslist.GroupsUserListState
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.usosapi.removeUserGroup
import app.calendar.FragmentNavigation
import app.calendar.FragmentNavigation.confirm
import app.calendar.FragmentNavigation.showSnackbar

class GroupsUserListFragment :
    UsosListFragment<GroupsUserListViewModel, GroupsUserListState>(
        GroupsUserListViewModel::class
    ) {

    override val titleResId = R.string.groups_user_list_title
    override val emptyMessageRes = R.string.no_results
    override val searchHintRes = R.string.groups_search_hint
    override val checkedItemId: Int = DEFAULT_ID
    private lateinit var binding: GroupsUserListBinding


    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout,
        savedStateInstance: Bundle?
    ): View {
        // Inflating with attachToRoot true adds the layout to the swipe container straight away.
        // The binding must be assigned first, because the recyclerView getter on the next line
        // reads it.
        binding = GroupsUserListBinding.inflate(inflater, container, true)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        return binding.root
    }

    override val recyclerView: RecyclerView get() = binding.recyclerView

    override fun createAdapter(items: List<ListItem>): RecyclerView.Adapter<*> {
        val onEdit: ((groupId: String) -> Unit) = { id ->
            val fragment = AddUserGroupFragment().apply {
                arguments = bundleOf("USER_GROUP_ID" to id)
            }
            FragmentNavigation.addFragmentWithDefaults(fragment, parentFragmentManager)
        }

        // launchWhenStarted suspends the block whenever the fragment drops below STARTED, so the
        // confirm dialog and removal wait until it is visible again.
        val onDelete: ((groupId: String) -> Unit) = { id ->
            lifecycleScope.launchWhenStarted {
                val deleteConfirm =
                    confirm(parentFragmentManager, requireContext().getString(R.string.delete_group_confirm))
                if (!deleteConfirm)
                    return@launchWhenStarted

                // Any Throwable from the removal selects the error message instead of propagating,
                // and reload() runs in both cases before the snackbar.
                val resId = try {
                    removeUserGroup(id)
                    R.string.delete_group_success
                } catch (e: Throwable) {
                    R.string.delete_group_error
                }

                reload()
                showSnackbar(binding.root, resId)
            }
        }

        return GroupsListAdapter(items, onEdit, onDelete)
    }

    override fun buildElements(model: GroupsUserListState): List<ListItem> {
        // This re-sort with GroupUserComparator overrides the view model's order. Title and
        // description both carry the group name.
        return model.groups
            .sortedWith(GroupUserComparator())
            .map {
                GenericListItemContent(
                    title = it.name,
                    description = it.name,
                    arguments = bundleOf("USER_GROUP" to it)
                )
            }
    }

    override fun onModelChanged(model: GroupsUserListState) {
        // The listener is reassigned on every model change. Each press replaces the container's
        // content with a fresh AddUserGroupFragment and records a back stack entry, so Back
        // returns here.
        binding.btnAddUserGroup.setOnClickListener {
            val fragment = AddUserGroupFragment()
            parentFragmentManager.commit {
                setReorderingAllowed(true)
                replace(
                    R.id.fragmentContainerView,
                    fragment,
                    ""
                )
                addToBackStack(null)
            }
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
