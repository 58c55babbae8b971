/*
 * Lets the user build or edit a recipient group from four tabs: single users and email addresses,
 * course groups, exam groups and custom groups. All editing state lives in the view model's
 * modelData as a UserGroupState, which holds the current selections beside the initial ones.
 * onModelChanged syncs the header widgets, and buildElements turns the selected tab's data into
 * list rows. createAdapter wires the checkbox callbacks, which change the id collections in place
 * and refresh the tab counts. Back press compares current with initial state to decide whether to
 * ask first, and submit checks the name and recipients before launching a create or an update
 * coroutine.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.FragmentAddGroupBinding
import calendar.BackPressHandler
import app.calendar.FragmentNavigation
import app.calendar.FragmentNavigation.confirmAsync
import extensions.hideKeyboard
import app.calendar.localizeOrDefault
import app.calendar.popOneFromBackStack
import app.genericlist.GenericListItemSection
import app.genericlist.GenericListNoItems
import app.genericlist.ListItem
import java.net.URLDecoder
import app.ui.listeners.DispatchingClickListener
import model.TermModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import app.dorrolio.AddGroupNameWatcher
import app.dorrolio.ClickHandlerHolder
import app.dorrolio.CoursePrimaryGroupItem
import app.dorrolio.CreateCustomGroupCoroutine
import app.dorrolio.CustomGroupItem
import app.dorrolio.ExamGroupsItem
import app.dorrolio.GroupTab
import app.dorrolio.PairTimestampComparator
import app.dorrolio.SelectedEmailItem
import app.dorrolio.SelectedUserItem
import app.dorrolio.TabSelectedLambda
import app.dorrolio.UpdateCustomGroupLambda
import app.dorrolio.UserEmailFunction as UserFieldDFunction
import app.dorrolio.UserDisplayNameFunction as UserFieldEFunction
import state.UserGroupState

/**
 * Content comes from the base list fragment, which calls buildElements and createAdapter for each
 * model and onModelChanged for header updates.
 */
class AddUserGroupFragment :
        UsosListFragment<AddUserGroupViewModel, UserGroupState>
    (AddUserGroupViewModel::class), BackPressHandler {
    /**
     * Set in createMainView; every member reading binding, recyclerView included, must run after
     * the view has been inflated.
     */
    lateinit var binding: FragmentAddGroupBinding

    /**
     * A getter rather than a stored value, so it reads binding at each access instead of at
     * construction, before binding exists.
     */
    override val recyclerView get() = binding.recycler

    override fun isSearchEnabled() = false

    override val emptyMessageRes = R.string.no_recipients_chosen

    /**
     * The "USER_GROUP_ID" argument decides the title: without it a new group is being added, with
     * it an existing one is edited.
     */
    override val titleResId
        get() =
            if (arguments?.getString("USER_GROUP_ID") == null) {
                R.string.title_add_recipients
            } else {
                R.string.title_edit_recipients
            }

    /**
     * Returning false lets normal back navigation go ahead. That happens when the model is null or
     * all five selections and the name match their initial values. The name comparison treats null
     * and "" as equal, so a new group with an untouched empty name counts as unchanged. Otherwise
     * the event is consumed and a confirmation decides.
     */
    override fun onBackPressed(): Boolean {
        viewModel.modelData.value.let {
            if (it == null ||
                    (
                            it.initialCourseGroupIds == it.courseGroupIds &&
                                    it.initialExamGroupIds == it.examGroupIds &&
                                    it.initialCustomGroupIds == it.customGroupIds &&
                                    it.initialUsers == it.users &&
                                    it.initialEmails == it.emails
                            ) &&
                    (it.initialName ?: "") == (it.name ?: "")) {
                return false
            }
        }
        // Ask before discarding unsaved changes
        lifecycleScope.launchWhenStarted {
            // The back event was already consumed by returning true, so declining the dialog
            // simply keeps the screen; launchWhenStarted holds the dialog back while the fragment
            // is stopped.
            if (confirmAsync(
                            requireActivity(),
                            getString(R.string.add_group_confirm_turnback)
                    )) {
                popOneFromBackStack()
            }
        }
        return true
    }

    companion object {
        /**
         * mapOf keeps insertion order, and that order is the selector's tab order. onModelChanged
         * maps a tab to a selector index through values.indexOf, and the label list is built in
         * the same order, so reordering entries moves both together.
         */
        @JvmStatic
        val typeLabels = mapOf(
                R.string.type_users to GroupTab.USERS,
                R.string.type_course_groups to GroupTab.COURSE_GROUPS,
                R.string.type_exam_groups to GroupTab.EXAM_GROUPS,
                R.string.type_custom_groups to GroupTab.CUSTOM_GROUPS
        )
    }

    /**
     * Needs a non-null model. Users and emails share one count, so 2 users and 1 email give the
     * users label the suffix " (3)". The other tabs show the size of their id collection.
     */
    fun updateSelectorLabels() {
        val model = viewModel.modelData.value!!
        val counts = mapOf(
                GroupTab.USERS to model.users.size + model.emails.size,
                GroupTab.COURSE_GROUPS to model.courseGroupIds.size,
                GroupTab.EXAM_GROUPS to model.examGroupIds.size,
                GroupTab.CUSTOM_GROUPS to model.customGroupIds.size
        )
        binding.selector.updateLabels(
                typeLabels.map { (labelId, tab) ->
                    "${getString(labelId)} (${counts[tab]})"
                }
        )
    }

    /**
     * Stores binding first, since later calls depend on it. It then gives each selector entry a
     * TabSelectedLambda for that entry, attaches the add button and the name watcher, and returns
     * the inflated root.
     */
    override fun createMainView(
            inflater: LayoutInflater,
            root: SwipeRefreshLayout,
            savedInstanceState: Bundle?
    ) = FragmentAddGroupBinding.inflate(inflater, root, false)
            .also {
                binding = it

                it.selector.setItems(
                        typeLabels.map { entry ->
                            entry.key to TabSelectedLambda(
                                    this,
                                    entry
                            )
                        }
                )

                it.recycler.layoutManager = LinearLayoutManager(requireContext())

                it.add.setOnClickListener(
                        DispatchingClickListener(
                                this,
                                2
                        )
                )

                it.groupNameLayout.editText?.addTextChangedListener(AddGroupNameWatcher(this))
            }.root

    override fun onPrepareOptionsMenu(menu: Menu) {
        // super runs first, so the visibilities set below are the ones left in place.
        super.onPrepareOptionsMenu(menu)

        // Hide search menu item
        menu.findItem(R.id.menu_search_bar)?.isVisible = false
        // Show submit menu item
        menu.findItem(R.id.menu_submit)?.isVisible = true
    }

    /**
     * On a configuration change the view model outlives this fragment, so the half-edited state is
     * kept for the recreated one. Only a real destroy resets it, and a null model later counts as
     * unchanged in onBackPressed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clear the edited state
        if (activity?.isChangingConfigurations != true) viewModel.modelData.postValue(null)
    }

    override fun onModelChanged(model: UserGroupState) {

        // The name field is filled from the model only while empty, so later model updates never
        // overwrite what the user typed.
        if (binding.groupNameLayout.editText?.text.isNullOrEmpty()) {
            binding.groupNameLayout.editText?.setText(model.editedGroup?.name)
        }

        binding.selector.selectItem(typeLabels.values.indexOf(model.selectedTab))
        // The selected-users panel and the add button belong to the USERS tab only.
        binding.selectedUsers.isVisible =
                model.selectedTab == GroupTab.USERS
        binding.add.isVisible =
                model.selectedTab == GroupTab.USERS

        updateSelectorLabels()
    }

    /**
     * The adapter gets copies of the selected ids as sets for its checked states. Its callbacks
     * change the live collections inside modelData directly without posting a new value, so only
     * the tab counts refresh, not the list. These collections are what submit saves and
     * onBackPressed compares.
     */
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        val currentModel = viewModel.modelData.value

        return ClickHandlerHolder(
                elements,
                currentModel?.courseGroupIds?.toSet() ?: setOf(),
                currentModel?.examGroupIds?.toSet() ?: setOf(),
                currentModel?.customGroupIds?.toSet() ?: setOf(),
                {
                    // A click on a user opens that user's profile, passing the id as "USER_ID".
                    UserDisplayFragment().apply {
                        arguments = bundleOf("USER_ID" to it)
                    }.let { FragmentNavigation.addFragmentWithDefaults(it, requireActivity()) }
                },
                viewModel::deleteUser,
                viewModel::deleteEmail,
                { id, isChecked ->
                    viewModel.modelData.value?.courseGroupIds?.let {
                        // A checked box adds the id and an unchecked one removes it.
                        if (isChecked) it.add(id) else it.remove(id)
                    }
                    updateSelectorLabels()
                },
                { id, isChecked ->
                    viewModel.modelData.value?.examGroupIds?.let {
                        if (isChecked) it.add(id) else it.remove(id)
                    }
                    updateSelectorLabels()
                },
                { id, isChecked ->
                    viewModel.modelData.value?.customGroupIds?.let {
                        if (isChecked) it.add(id) else it.remove(id)
                    }
                    updateSelectorLabels()
                }
        )
    }

    /**
     * Every tab falls back to a single GenericListNoItems row when it has nothing to show.
     */
    override fun buildElements(model: UserGroupState): List<ListItem> {
        return when (model.selectedTab) {
            // Users are sorted by UserFieldEFunction, with UserFieldDFunction breaking ties, and
            // come before the plain emails, which follow in natural string order.
            GroupTab.USERS -> {
                (
                        model
                                .users
                                .values
                                .sortedWith(
                                        compareBy(
                                                UserFieldEFunction.instance,
                                                UserFieldDFunction.instance
                                        )
                                )
                                .map(::SelectedUserItem) +
                                model
                                        .emails
                                        .sorted()
                                        .map(::SelectedEmailItem)
                        )
                        .let {
                            it.ifEmpty {
                                listOf(GenericListNoItems(getString(R.string.no_recipients_chosen)))
                            }
                        }
            }
            GroupTab.COURSE_GROUPS -> {
                // Primary groups are keyed by the term their id refers to; a missing match or an
                // unknown term gives the key null. The resulting pairs are sorted by
                // PairTimestampComparator, and each term then becomes one section listing its
                // subgroups.
                model
                        .courseGroups
                        .groups
                        .fold(
                                mutableMapOf<TermModel?, PrimaryGroupModel>()
                        ) { pairs, primaryGroup ->
                            // The group id carries the URL-encoded term id as ".Umail()Terms(<id>)"
                            pairs[
                                    Regex("""\.Umail\(\)Terms\((.+)\)""")
                                            .find(primaryGroup.id)
                                            ?.groups
                                            ?.get(1)
                                            ?.value
                                            ?.let {
                                                // The captured text is URL-decoded before lookup, so
                                                // "a%2Fb" becomes the key "a/b". The greedy ".+"
                                                // captures up to the last ")" in the id.
                                                model.terms[URLDecoder.decode(it, "utf-8")]
                                            }
                            ] = primaryGroup
                            // Since the map is keyed by term, a later primary group of the same
                            // term replaces an earlier one.
                            pairs
                        }
                        .toList()
                        .sortedWith(PairTimestampComparator<TermModel>())
                        .flatMap {
                            // One section object per term is shared by all of that term's subgroup
                            // rows.
                            val section = GenericListItemSection(localizeOrDefault("", it.first?.name))
                            it.second.subgroups.map { primaryGroup ->
                                CoursePrimaryGroupItem(
                                        primaryGroup,
                                        section
                                )
                            }

                        }
                        .let {
                            it.ifEmpty {
                                listOf(GenericListNoItems(getString(R.string.no_groups_to_choose)))
                            }
                        }
            }

            // Each exam category becomes a section, and each of its groups is a row under it.
            GroupTab.EXAM_GROUPS -> {
                model
                        .examGroups
                        .groups
                        .flatMap { examCategory ->
                            val section = GenericListItemSection(localizeOrDefault("", examCategory.name))
                            examCategory.groups.map {
                                ExamGroupsItem(
                                        it,
                                        section
                                )
                            }
                        }
                        .let {
                            it.ifEmpty {
                                listOf(GenericListNoItems(getString(R.string.no_groups_to_choose)))
                            }
                        }
            }
            GroupTab.CUSTOM_GROUPS -> {
                // The edited group is left out, so it cannot be chosen as its own member. With no
                // edited group the comparison is against null, so only groups whose id is null
                // drop out.
                model
                        .customGroups
                        .filterNot { it.id == model.editedGroup?.id }
                        .map { CustomGroupItem(it) }
                        .let {
                            it.ifEmpty {
                                listOf(GenericListNoItems(getString(R.string.no_groups_to_choose)))
                            }
                        }
            }
        }
    }

    /** The edited group was saved: it is loaded again, which makes what was saved the unchanged state. */
    fun onGroupUpdated() = viewModel.refresh()

    /**
     * Only the submit item is handled; every other item returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_submit -> {
                val model = viewModel.modelData.value!!

                // The name is trimmed, so "  Team " is both checked and saved as "Team".
                val groupName = (binding.groupNameLayout.editText?.text?.toString() ?: "").trim()
                val customGroupNames = model.customGroups.map { it.name }

                // An empty name is always an error. A new group may not reuse any custom group
                // name. An edited group may keep its own name but not take another group's:
                // editing "A" with groups A and B, "A" passes and "B" is taken. Setting null
                // clears an earlier error.
                binding.groupNameLayout.error = when {
                    groupName.isEmpty() -> getString(R.string.group_name_error_empty)
                    model.editedGroup == null -> {
                        if (customGroupNames.contains(groupName)) {
                            getString(R.string.group_name_error_taken)
                        } else null
                    }
                    customGroupNames.contains(groupName) -> {
                        if (groupName != model.editedGroup.name) {
                            getString(R.string.group_name_error_taken)
                        } else null
                    }
                    else -> null
                }

                // The error just shown also gates submission, so nothing is sent while one is
                // displayed.
                if (binding.groupNameLayout.error != null) {
                    return false
                }

                binding.groupNameLayout.editText?.clearFocus()

                // At least one recipient is needed across users, course groups, exam groups,
                // custom groups and emails.
                if (listOf(
                                model.users.values,
                                model.courseGroupIds,
                                model.examGroupIds,
                                model.customGroupIds,
                                model.emails
                        ).all(Collection<*>::isEmpty)) {
                    Toast.makeText(
                            requireContext(),
                            getString(R.string.no_recipients_to_save),
                            Toast.LENGTH_SHORT
                    ).show()
                    return false
                }

                // A new group is created in a coroutine run while resumed, and an existing one is
                // updated by its id while started; both hide the keyboard first.
                if (model.editedGroup == null) {
                    binding.root.hideKeyboard()
                    lifecycleScope.launchWhenResumed(
                            CreateCustomGroupCoroutine(model, groupName, this)
                    )
                    return true
                }

                val groupId = model.editedGroup.id.orEmpty()
                binding.root.hideKeyboard()
                lifecycleScope.launchWhenStarted(
                        UpdateCustomGroupLambda(
                                model,
                                groupId,
                                groupName,
                                this
                        )
                )
                // True marks the submit item as handled once the save has been launched.
                return true
            }
        }
        return false
    }
}
