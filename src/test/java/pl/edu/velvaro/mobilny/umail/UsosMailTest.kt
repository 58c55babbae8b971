package pl.edu.velvaro.mobilny.umail

import pl.edu.velvaro.mobilny.SignedInServer
import org.junit.Rule
import pl.edu.velvaro.mobilny.idleUntil
import android.app.Application
import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The mailbox against the replacement server, signed in as its user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsosMailTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun aMailboxTabListsOnlyTheMessagesOfItsStatus() {
        val viewModel = UsosMailHistoryViewModel(
            bundleOf(UsosMailHistoryViewModel.STATUSES to arrayListOf("PENDING"))
        )
        viewModel.loadModel(viewModel.modelData)
        idleUntil { viewModel.modelData.value != null || viewModel.errorData.value != null }
        val messages = viewModel.modelData.value!!.messages
        assertEquals(listOf("2" to "PENDING"), messages.map { it.id to it.status })
    }
}
