/*
 * Shows a dialog where the user searches for user groups, ticks some and confirms. A query from
 * the keyboard's search action or the search icon goes through setSearchQuery into the view model,
 * whose pagingData is observed and fed into the group adapter. A load-state footer follows that
 * adapter in one ConcatAdapter. The add button hands the adapter's selected items, the fragment
 * manager and the binding to viewModel.updateGroups.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import databinding.AddUserDialogBinding
import groupselect.GroupSelectAdapter
import app.dorrolio.GroupSelectCallback
import app.dorrolio.GroupsObserverFunction
import app.dorrolio.LoadStateHandler as LoadRetryListener
import app.dorrolio.UserSearchListener
import app.dorrolio.DistinctLoadStateCollector
import state.UserGroupState
import app.search.items.LoadStateAdapter
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosDialogFragment
import app.calendar.FragmentNavigation.hideKeyboard

class AddUserToGroupDialogFragment : UsosDialogFragment<AddUserGroupViewModel, UserGroupState>(
    AddUserGroupViewModel::class
) {

    companion object {
        /**
         * The character classes hold only lowercase letters, and the pattern has no anchors, so
         * matches needs the whole string to be an address while containsMatchIn accepts any text
         * holding one.
         */
        val EMAIL_REGEX = Regex(
            "[a-z0-9!#\$%&'*+/=?^_‘{|}~-]+(?:\\.[a-z0-9!#\$%&'*+/=?^_‘{|}~-]+)*@" +
                    "(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9][a-z0-9-]*[a-z0-9]"
        )
    }

    /**
     * Both lateinit fields are set in createMainView; calling setSearchQuery before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupSelectAdapter: GroupSelectAdapter
    lateinit var binding: AddUserDialogBinding


    /**
     * Left empty because the list is driven by the pagingData observer set up in createMainView,
     * not by this state.
     */
    override fun bindModel(model: UserGroupState) {}

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout,
        savedInstanceState: Bundle?
    ): View {
        val binding = AddUserDialogBinding.inflate(inflater, container, false)
        this.binding = binding

        // The search IME action gives the keyboard a search key, and pressing it reaches the
        // UserSearchListener registered next.
        binding.searchLayout.editText?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.searchLayout.editText?.setOnEditorActionListener(UserSearchListener(this))
        binding.iconSearch.setOnClickListener {
            setSearchQuery(binding.searchLayout.editText?.text.toString())
        }

        binding.rvFoundUsers.layoutManager = LinearLayoutManager(requireContext())

        val header = requireContext().getString(R.string.user_groups)
        groupSelectAdapter = GroupSelectAdapter(
            header, GroupSelectCallback(this)
        )
        // Footer that reflects the paging load state of the group list
        val loadStateAdapter = LoadStateAdapter()
        groupSelectAdapter.addLoadStateListener(LoadRetryListener(loadStateAdapter, this))

        // Groups come first and the footer after them, so loading or error rows appear below the
        // list.
        val concatAdapter = ConcatAdapter(groupSelectAdapter, loadStateAdapter)
        binding.rvFoundUsers.adapter = concatAdapter

        lifecycleScope.launchWhenCreated(DistinctLoadStateCollector(this))

        binding.addButton.setOnClickListener {
            viewModel.updateGroups(groupSelectAdapter.getSelectedItems(), parentFragmentManager, binding)
        }
        viewModel.pagingData.observe(
            this,
            GroupsObserverFunction(this)::invoke
        )

        return binding.root
    }

    fun setSearchQuery(query: String) {
        // Submitting empty paging data removes the previous query's rows at once, before the new
        // query is set two lines down.
        groupSelectAdapter.submitData(lifecycle, PagingData.empty())
        hideKeyboard(binding.root)
        viewModel.searchQuery = query
    }
}
