/*
 * Drives the custom mailing-group screens with Robolectric against the server that the
 * SignedInServer rule provides, and checks both what the screens show and what lands in the
 * server's db. The first test builds a group from the list screen. It adds a person picked by
 * search and an address typed in the same dialog, submits, reads the stored group back, and
 * returns to the list. The second test edits an existing group to check the name rules. The
 * helpers poll for a fragment by type and force a RecyclerView's layout so that its rows get
 * bound.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import stubs.usosapi.Obj

/** Custom mailing groups against the replacement server, through the drawer's group list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserGroupsTest {
    @get:Rule
    val api = SignedInServer()

    /**
     * Polls until the fragment manager holds a fragment of type F, then returns it. single()
     * throws if two are present, so each dialog must be gone before the next one of the same type
     * is fetched.
     */
    private inline fun <reified F> MainActivity.shown(): F {
        idleUntil { supportFragmentManager.fragments.any { it is F } }
        return supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /**
     * Forces a measure and layout into a fixed 480 by 4000 pixel box so that rows are bound and
     * findViewHolderForAdapterPosition can return a holder.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
    }

    @Test
    fun aGroupCreatedWithAPersonFoundByTheSearchKeyAndATypedAddressReachesTheServerAndShowsInTheList() {
        val list = GroupsUserListFragment()
        val activity = ScreenHost.open(list)
        // The add button is tapped only once the list's view model holds data.
        idleUntil { list.viewModel.modelData.value != null }
        ScreenHost.tap(activity.findViewById<View>(R.id.btnAddUserGroup))
        val form = activity.shown<AddUserGroupFragment>()
        // The form's model must be loaded before typing, because the users and emails checked
        // below are read from it.
        idleUntil { form.viewModel.modelData.value != null }
        form.binding.groupNameLayout.editText!!.setText("Seminarium")

        ScreenHost.tap(form.binding.add)
        val dialog = activity.shown<AddUserToGroupDialogFragment>()
        // The keyboard's search key searches for the text typed in the search field.
        dialog.binding.searchLayout.editText!!.setText("Wiśniewska")
        dialog.binding.searchLayout.editText!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { dialog.groupSelectAdapter.snapshot().isNotEmpty() }
        // Position 0 is the first person found. Tapping its first child picks the person, and the
        // wait below confirms that this closes the dialog.
        val person = dialog.binding.rvFoundUsers.laidOut().findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        ScreenHost.tap(person.getChildAt(0))
        idleUntil { !dialog.isAdded }
        // The form's users map is keyed by user id, so this proves the search gave exactly the one
        // person with id 2002.
        assertEquals(setOf("2002"), form.viewModel.modelData.value!!.users.keys)
        // An address typed in the dialog joins the group with Add.
        ScreenHost.tap(form.binding.add)
        // This is a new dialog. shown() can fetch it only because the first dialog was already
        // removed.
        val mailDialog = activity.shown<AddUserToGroupDialogFragment>()
        // A mistyped address keeps the dialog open and adds nothing.
        mailDialog.binding.emailInputLayout.editText!!.setText("gosc@")
        ScreenHost.tap(mailDialog.binding.addButton)
        // One idle pass runs the tap's work. After it the dialog must still be added and the
        // emails must still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(mailDialog.isAdded && form.viewModel.modelData.value!!.emails.isEmpty())
        mailDialog.binding.emailInputLayout.editText!!.setText("gosc@example.com")
        ScreenHost.tap(mailDialog.binding.addButton)
        idleUntil { !mailDialog.isAdded }

        // Submitting creates the group. groups refers to the server's list itself, so polling it
        // sees the insert.
        ScreenHost.tapMenuItem(activity, R.id.menu_submit)
        @Suppress("UNCHECKED_CAST")
        val groups = api.server.db["custom_groups"] as List<Obj>
        idleUntil { groups.any { it["name"] == "Seminarium" } }
        assertEquals(listOf("2002"), groups.single { it["name"] == "Seminarium" }["user_ids"])
        assertEquals(listOf("gosc@example.com"), groups.single { it["name"] == "Seminarium" }["emails"])

        // The new group opens for editing; back from it, the list shows the group.
        idleUntil { activity.supportFragmentManager.fragments.any { it is AddUserGroupFragment && it.arguments?.getString("USER_GROUP_ID") != null } }
        // Back leaves the edit form that opened for the new group and returns to the list
        // fragment, which then reloads its groups.
        activity.onBackPressed()
        idleUntil { list.isResumed && list.viewModel.modelData.value!!.groups.any { it.name == "Seminarium" } }
        // Reads the rows straight from the adapter, so the check does not depend on which rows are
        // laid out.
        val rows = (list.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as GenericListAdapter).values
        assertTrue(rows.any { it is GenericListItemContent && it.title == "Seminarium" })
    }

    @Test
    fun theNameMustBeGivenAndFreeButAnEditedGroupKeepsItsOwnNameDespiteStraySpaces() {
        val form = AddUserGroupFragment()
        // Opens the form on the existing group with id 1 instead of a new one.
        val activity = ScreenHost.open(form, bundleOf("USER_GROUP_ID" to "1"))
        idleUntil { form.viewModel.modelData.value != null }
        // Types a name, taps submit and returns the error now shown on the name field, or null if
        // the name was accepted.
        fun submit(name: String): CharSequence? {
            form.binding.groupNameLayout.editText!!.setText(name)
            ScreenHost.tapMenuItem(activity, R.id.menu_submit)
            return form.binding.groupNameLayout.error
        }
        // Blank spaces count as an empty name.
        assertEquals(form.getString(R.string.group_name_error_empty), submit("  "))
        // Another group already holds this name.
        assertEquals(form.getString(R.string.group_name_error_taken), submit("Doktoranci"))

        // Removes user 2001 first, so the saved group's user list can be checked as just 2002.
        form.viewModel.deleteUser("2001")
        // The group's own name with a trailing space is accepted, and the check at the end shows
        // it is stored trimmed.
        assertNull(submit("Zespół projektowy "))
        @Suppress("UNCHECKED_CAST")
        val group = (api.server.db["custom_groups"] as List<Obj>).single { it["id"] == "1" }
        // group is the server's map for id 1, polled until the update reaches it.
        idleUntil { group["user_ids"] == listOf("2002") }
        assertEquals(listOf("2002"), group["user_ids"])
        assertEquals("Zespół projektowy", group["name"])
    }
}
