/*
 * Sends a message to a unit's office through UsosMailSendMessageToUnitFragment and checks what
 * reaches the server's messages table. openFilledForm opens the form, waits for its model and runs
 * the test's hook. It then fills in the category and content and taps send, so a hook can choose a
 * unit, or stop the server, before that send. The second test uses this to make the send fail and
 * checks that the sending overlay goes away.
 */
package pl.edu.velvaro.mobilny.umail

import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.umail.views.UnitView
import stubs.usosapi.Obj

/** Writing to a unit's office against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsosMailUnitTest {
    @get:Rule
    val api = SignedInServer()

    @Suppress("UNCHECKED_CAST")
    private fun messages() = api.server.db["messages"] as List<Obj>

    /**
     * The hook runs with the form as receiver and the hosting activity as argument, before the
     * fields are filled.
     */
    private fun openFilledForm(beforeSend: UsosMailSendMessageToUnitFragment.(MainActivity) -> Unit = {}) = UsosMailSendMessageToUnitFragment().also { form ->
        val activity = ScreenHost.open(form)
        idleUntil { form.viewModel.modelData.value != null }
        form.beforeSend(activity)
        // The category text becomes the subject the tests later look for in the messages table.
        form.binding.ticketCategoryLayout.editText!!.setText("Stypendium")
        form.binding.messageContentLayout.editText!!.setText("Proszę o informację.")
        ScreenHost.tapMenuItem(activity, R.id.menu_item_send_message)
    }

    /**
     * The unit name shown on the form, read from its UnitView.
     */
    private val UsosMailSendMessageToUnitFragment.unitName get() = binding.unitView.findViewById<TextView>(R.id.textViewUnitName).text.toString()

    @Test
    fun aMessageGoesToTheAddressOfTheCaseCategoryOfTheUnitChosenInThePicker() {
        val form = openFilledForm { activity ->
            ScreenHost.tap(binding.buttonAdd)
            idleUntil { activity.supportFragmentManager.fragments.any { it is UsosMailUnitSelectFragment && it.view != null } }
            // The picker's list, found from the activity once the picker has a view.
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
            idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
            // The full row count, kept to compare against after filtering.
            val units = list.adapter!!.itemCount
            // A query that matches no unit empties the list; the search's close button clears it.
            val picker = activity.supportFragmentManager.fragments.single { it is UsosMailUnitSelectFragment } as UsosMailUnitSelectFragment
            // Resolves a part of the platform SearchView by its android:id name.
            fun searchPart(name: String) = picker.searchView.context.resources.getIdentifier("android:id/$name", null, null)
            // The search button opens the query field.
            ScreenHost.tap(picker.searchView.findViewById(searchPart("search_button")))
            picker.searchView.findViewById<EditText>(searchPart("search_src_text")).setText("zzz")
            idleUntil { list.adapter!!.itemCount < units }
            assertTrue(list.adapter!!.itemCount < units)
            ScreenHost.tap(picker.searchView.findViewById(searchPart("search_close_btn")))
            idleUntil { list.adapter!!.itemCount == units }
            assertEquals(units, list.adapter!!.itemCount)
            // Picking the first unit closes the picker.
            ScreenHost.tap(ScreenHost.laidOut(list).children.filterIsInstance<UnitView>().first())
            // Back on the form that opened the picker.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(isResumed)
        }
        // The unit name may appear in either of the two languages.
        assertTrue(form.unitName in listOf("Wydział Matematyki i Informatyki", "Faculty of Mathematics and Computer Science"))
        idleUntil { messages().any { it["subject"] == "Stypendium" } }
        val sent = messages().single { it["subject"] == "Stypendium" }
        // The recipient addresses are the ones belonging to the chosen category of the chosen
        // unit.
        assertEquals(listOf("dziekanat@mi.uni.example"), (sent["recipients"] as Obj)["emails"])
    }

    @Test
    fun aFailedSendTakesTheSendingOverlayDown() {
        // Stopping the server in the hook makes the send that follows it fail.
        val form = openFilledForm { api.server.stop() }
        idleUntil { !form.binding.sendingLayout.isShown }
        assertFalse(form.binding.sendingLayout.isShown)
    }
}
