package pl.edu.velvaro.mobilny.umail

import android.app.Application
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import stubs.usosapi.Obj

/** Writing to a unit's office against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsosMailUnitTest {
    @get:Rule
    val api = SignedInServer()

    @Suppress("UNCHECKED_CAST")
    private fun messages() = api.server.db["messages"] as List<Obj>

    private fun openFilledForm(beforeSend: () -> Unit = {}) = UsosMailSendMessageToUnitFragment().also { form ->
        ScreenHost.open(form)
        idleUntil { form.viewModel.modelData.value != null }
        beforeSend()
        form.binding.ticketCategoryLayout.editText!!.setText("Stypendium")
        form.binding.messageContentLayout.editText!!.setText("Proszę o informację.")
        form.onOptionsItemSelected(RoboMenuItem(R.id.menu_item_send_message))
    }

    @Test
    fun aMessageGoesToTheAddressOfTheUnitsCaseCategory() {
        val form = openFilledForm()
        val unitName = form.binding.unitView.findViewById<TextView>(R.id.textViewUnitName).text.toString()
        assertTrue(unitName in listOf("Wydział Matematyki i Informatyki", "Faculty of Mathematics and Computer Science"))
        idleUntil { messages().any { it["subject"] == "Stypendium" } }
        val sent = messages().single { it["subject"] == "Stypendium" }
        assertEquals(listOf("dziekanat@mi.uni.example"), (sent["recipients"] as Obj)["emails"])
    }

    @Test
    fun aFailedSendTakesTheSendingOverlayDown() {
        val form = openFilledForm { api.server.stop() }
        idleUntil { !form.binding.sendingLayout.isShown }
        assertFalse(form.binding.sendingLayout.isShown)
    }
}
