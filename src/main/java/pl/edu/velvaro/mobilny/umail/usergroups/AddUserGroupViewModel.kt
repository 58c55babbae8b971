/*
 * Backs the form that creates or edits a custom mail group, together with its user search dialog.
 * loadRemoteModel fetches the edited group, the user's term groups with two subgroup levels, those
 * terms and the custom groups. It builds a UserGroupState whose initial fields record what the
 * group held. Edits mutate that one state object in place through change, which republishes and
 * caches it. Setting searchQuery restarts the paged user search.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import app.dorrolio.AddUserGroupPagerLambda
import app.search.items.EmployeeSearchResult
import app.search.items.SearchResult
import app.search.items.StudentSearchResult
import databinding.AddUserDialogBinding
import jalverel.FragmentClickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.LocalizedText
import model.TermModel
import model.UserModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.usosapi.getCustomGroup
import pl.edu.velvaro.mobilny.usosapi.getCustomUserGroups
import pl.edu.velvaro.mobilny.usosapi.getPrimaryGroups
import pl.edu.velvaro.mobilny.usosapi.getTerms
import pl.edu.velvaro.mobilny.usosapi.getUserGroups
import state.UserGroupState

/**
 * The custom group form's model, shared (same arguments) with its user search dialog: the group
 * being edited (USER_GROUP_ID; none for a new group) with what it holds, and the groups that can
 * be added to it: the courses of the user's terms (the mail module's term groups) and the user's
 * other custom groups. The form changes the chosen recipients in place.
 */
class AddUserGroupViewModel(arguments: Bundle) : UsosViewModel<UserGroupState>(arguments) {
    override fun isCachingEnabled() = false

    /** The form's state, [modelData], under the name FragmentClickListener's e-mail kind reads it by. */
    val state get() = modelData

    /** The user search's results. */
    val pagingData = MutableLiveData<PagingData<SearchResult<*>>>()

    private var search: Job? = null

    /** The user search's text; each new text starts a new search. */
    var searchQuery: String = ""
        set(value) {
            field = value
            // Cancelling the previous job means only one search runs for pagingData at a time.
            search?.cancel()
            search = viewModelScope.launch { AddUserGroupPagerLambda(this@AddUserGroupViewModel)(this) }
        }

    override suspend fun loadRemoteModel(): UserGroupState {
        // Without USER_GROUP_ID the group is null and every initial field below is empty, which
        // gives a blank form.
        val group = arguments.getString("USER_GROUP_ID")?.let { getCustomGroup(it) }
        val termIds = getUserGroups().groups.orEmpty().keys.toList()
        val termGroups = if (termIds.isEmpty()) emptyList() else getPrimaryGroups(
            termIds.map { ".Umail()Terms($it)" },
            with(PrimaryGroup.Selector) { id + name + subgroupsDeep { id + name + subgroupsDeep { id + name } } }
        ).values.filterNotNull().map(PrimaryGroupModel::fromPrimaryGroup)
        // A term with no order key gets 0.
        val terms = if (termIds.isEmpty()) emptyMap() else getTerms(termIds).orEmpty().mapValues { (_, term) ->
            TermModel(term.id, term.name?.let { LocalizedText(it.pl, it.en) }, term.orderKey?.toLong() ?: 0)
        }
        // A reload keeps the tab being shown; the first load opens the users tab.
        return UserGroupState(
            editedGroup = group,
            initialName = group?.name,
            name = group?.name,
            initialUsers = group?.users.orEmpty().map(UserModel::fromUser).filter { it.id != null }.associateBy { it.id!! },
            initialEmails = group?.emails.orEmpty().toSet(),
            initialCourseGroupIds = group?.primaryGroups.orEmpty().mapNotNull { it.id }.toSet(),
            initialCustomGroupIds = group?.customGroups.orEmpty().mapNotNull { it.id }.toSet(),
            selectedTab = modelData.value?.selectedTab ?: app.dorrolio.GroupTab.USERS,
            courseGroups = UserGroupState.Groups(termGroups),
            customGroups = getCustomUserGroups(),
            terms = terms,
        )
    }

    /**
     * Both removals act on the live state through change, so they do nothing before the first
     * load.
     */
    fun deleteUser(id: String) = change { users.remove(id) }

    fun deleteEmail(email: String) = change { emails.remove(email) }

    /** Keeps the form's current state (the tab shown, the recipients chosen) with the session. */
    fun onStateChanged(state: UserGroupState) = cacheModel(state)

    /**
     * Adds the e-mail address typed in the dialog and the search rows marked there to the group,
     * then closes the dialog. The address goes through FragmentClickListener's e-mail kind, which
     * adds it, clears the field and closes the dialog, or keeps all open with a snackbar when the
     * address is mistyped; then nothing is added.
     */
    fun updateGroups(selected: List<SearchResult<*>>, fragmentManager: FragmentManager, binding: AddUserDialogBinding) {
        val dialog = fragmentManager.findFragmentByTag(AddUserToGroupDialogFragment::class.simpleName) as? AddUserToGroupDialogFragment
        // An empty address field just closes the dialog. Otherwise the e-mail listener takes over
        // the address and the dialog.
        if (binding.emailInputLayout.editText?.text.isNullOrEmpty()) dialog?.dismiss()
        else dialog?.let { FragmentClickListener(it, 4).onClick(binding.addButton) }
        // If the field still holds text after the listener has run, the address was rejected, so
        // the marked search results are not added either.
        if (!binding.emailInputLayout.editText?.text.isNullOrEmpty()) return
        change {
            // Only student and employee results are taken, keyed by user id. A user already
            // present is replaced, and results without an id are skipped.
            selected.mapNotNull { (it as? StudentSearchResult)?.model ?: (it as? EmployeeSearchResult)?.model }
                .forEach { user -> user.id?.let { users[it] = user } }
        }
        // Clearing the query also starts a fresh search through the searchQuery setter.
        searchQuery = ""
    }

    private fun change(block: UserGroupState.() -> Unit) {
        // Before the first load there is no state, so the block never runs.
        val state = modelData.value ?: return
        state.block()
        // The same object is set again so observers learn of the in-place change; LiveData
        // dispatches on every setValue, even for an identical value.
        modelData.value = state
        onStateChanged(state)
    }
}
