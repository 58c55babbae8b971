/*
 * Tests UsosMailSendMessageFragment and its group picker against the SignedInServer rule's server,
 * reading the server's messages table to see what was sent. One test picks a class group, returns
 * to the form and sends to that group's participants. The other makes three sends the form must
 * refuse and checks that the table did not grow. openForm waits for the view model's first state,
 * since the form's groups and recipients come from it.
 */
package pl.edu.velvaro.mobilny.umail

import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListItemContent
import app.umail.adapters.SelectableItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** The send form and its group picker against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsosMailSendTest {
    @get:Rule
    val api = SignedInServer()

    @Suppress("UNCHECKED_CAST")
    private fun messages() = api.server.db["messages"] as List<Obj>

    private fun openForm(): Pair<MainActivity, UsosMailSendMessageFragment> {
        val form = UsosMailSendMessageFragment()
        val activity = ScreenHost.open(form)
        idleUntil { form.viewModel.state.value != null }
        return activity to form
    }

    /**
     * The second argument goes into the inputRecipients field, the one whose error the refusal
     * test checks once it is blank.
     */
    private fun UsosMailSendMessageFragment.fill(subject: String, body: String) {
        binding.inputSubject.editText!!.setText(subject)
        binding.inputRecipients.editText!!.setText(body)
    }

    @Test
    fun aMailToAClassGroupPickedInThePickerReachesTheServerForItsParticipants() {
        val (activity, form) = openForm()
        ScreenHost.tap(form.binding.buttonAdd)
        idleUntil { activity.supportFragmentManager.fragments.any { it is UsosMailGroupSelectFragment } }
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<UsosMailGroupSelectFragment>().single()
        val list = picker.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val rows = (list.adapter as SelectableItemAdapter).items
        // The first content row that is not a custom group; rows of other types fail the type
        // check.
        val group = rows.indexOfFirst { it is GenericListItemContent && !it.arguments.getBoolean("UMAIL_IS_CUSTOM") }
        ScreenHost.tapRow(list, group)
        val groupId = (rows[group] as GenericListItemContent).arguments.getString("UMAIL_ID")!!
        // The picker's send action confirms the chosen group.
        ScreenHost.tapActionItem(activity, R.id.menu_umail_send)
        // The picker's send goes back to the form that opened it.
        idleUntil { form.isResumed }
        // Lets the return to the form finish before the form is used.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(form.isResumed)

        form.fill("Kolokwium", "Kolokwium w piątek.")
        form.binding.checkboxParticipants.isChecked = true
        ScreenHost.tapMenuItem(activity, R.id.item_send)
        idleUntil { messages().any { it["subject"] == "Kolokwium" } }
        val sent = messages().single { it["subject"] == "Kolokwium" }
        // The group id followed by Participants() is the recipient form expected when the
        // participants box is checked.
        assertEquals(listOf("${groupId}Participants()"), (sent["recipients"] as Obj)["primary_group_ids"])
    }

    @Test
    fun aMailIsNotSentWithoutRecipientsNorWithoutLecturersOrParticipants() {
        val (activity, form) = openForm()
        form.fill("Temat", "Treść")
        // Nothing has been chosen yet, so this send is refused.
        ScreenHost.tapMenuItem(activity, R.id.item_send)
        // Selects the first custom group directly on the view model, without going through the
        // picker.
        form.viewModel.setSelectedIds(listOf(form.viewModel.state.value!!.customGroups.first().id!!))
        idleUntil { form.binding.recyclerRecipients.adapter?.itemCount == 1 }
        // There are recipients, but neither lecturers nor participants is checked, so the send is
        // refused with an error on checkboxLecturers.
        ScreenHost.tapMenuItem(activity, R.id.item_send)
        assertNotNull(form.binding.checkboxLecturers.error)
        form.fill("Temat", "")
        form.binding.checkboxLecturers.isChecked = true
        // Lecturers is now checked but the inputRecipients field is blank, so the send is refused
        // with that field's error.
        ScreenHost.tapMenuItem(activity, R.id.item_send)
        assertNotNull(form.binding.inputRecipients.error)
        // Gives any started send about 200 ms of background time and main-looper turns to reach
        // the server.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // Three is the count the table is expected to keep, so none of the refused sends added a
        // message.
        assertEquals(3, messages().size)
    }
}
