/*
 * Checks the mailbox against the SignedInServer rule's server in two ways. The first goes directly
 * through UsosMailHistoryViewModel filtered to one status. The second goes through the full
 * UsosMailModuleFragment, where the sent tab's resend button opens the send form filled from that
 * message.
 */
package pl.edu.velvaro.mobilny.umail

import pl.edu.velvaro.mobilny.SignedInServer
import org.junit.Rule
import pl.edu.velvaro.mobilny.idleUntil
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The mailbox against the replacement server, signed in as its user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsosMailTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun aMailboxTabListsOnlyTheMessagesOfItsStatus() {
        // STATUSES limits the loaded messages to those with the listed statuses.
        val viewModel = UsosMailHistoryViewModel(
            bundleOf(UsosMailHistoryViewModel.STATUSES to arrayListOf("PENDING"))
        )
        viewModel.loadModel(viewModel.modelData)
        // Waiting for either value makes a load error fail at the !! below instead of timing out.
        idleUntil { viewModel.modelData.value != null || viewModel.errorData.value != null }
        val messages = viewModel.modelData.value!!.messages
        assertEquals(listOf("2" to "PENDING"), messages.map { it.id to it.status })
    }

    @Test
    fun resendInTheSentTabOpensTheSendFormFilledFromTheMessage() {
        val activity = ScreenHost.open(UsosMailModuleFragment())
        var list: RecyclerView? = null
        idleUntil {
            // The sent list lives in a child fragment of the single top fragment, so it is looked
            // up again on each poll until it exists and has more than one row.
            val sent = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.firstOrNull { it is UsosMailSentFragment }
            list = sent?.view?.findViewById(R.id.recycler_view)
            (list?.adapter?.itemCount ?: 0) > 1
        }
        // laidOut is used so that view holders exist before position 0 is read.
        val row = ScreenHost.laidOut(list!!).findViewHolderForAdapterPosition(0)!!.itemView
        // LocalDate's toString is yyyy-MM-dd, so this is the date two days back, at noon.
        assertEquals("${LocalDate.now().minusDays(2)} 12:00:00", row.findViewById<TextView>(R.id.txt_umail_history_item_date).text.toString())
        ScreenHost.tap(row.findViewById<View>(R.id.img_umail_history_item_resend))
        var form: UsosMailSendMessageFragment? = null
        idleUntil {
            // The resend replaces the module as the single top fragment; the wait also requires
            // the subject to be filled.
            form = activity.supportFragmentManager.fragments.singleOrNull() as? UsosMailSendMessageFragment
            form?.view != null && form!!.binding.inputSubject.editText!!.text.isNotEmpty()
        }
        assertEquals("Termin oddania projektu", form!!.binding.inputSubject.editText!!.text.toString())
        assertEquals("Przypominam, że projekt należy oddać do piątku.", form!!.binding.inputRecipients.editText!!.text.toString())
    }
}
