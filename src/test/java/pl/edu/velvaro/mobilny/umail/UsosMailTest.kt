package pl.edu.velvaro.mobilny.umail

import android.app.Application
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import stubs.usosapi.UsosStubServer

/** The mailbox against the replacement server, signed in as its user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsosMailTest {
    private lateinit var server: UsosStubServer

    @Before
    fun start() {
        server = UsosStubServer().start()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(UsosApi.BASE_URL_PREFERENCE, server.baseUrl).commit()
        val (token, secret) = server.signIn()
        UsosApi.setTokenParameters(token, secret)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aMailboxTabListsOnlyTheMessagesOfItsStatus() {
        val viewModel = UsosMailHistoryViewModel(
            bundleOf(UsosMailHistoryViewModel.STATUSES to arrayListOf("PENDING"))
        )
        viewModel.loadModel(viewModel.modelData)
        while (viewModel.modelData.value == null && viewModel.errorData.value == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val messages = viewModel.modelData.value!!.messages
        assertEquals(listOf("2" to "PENDING"), messages.map { it.id to it.status })
    }
}
