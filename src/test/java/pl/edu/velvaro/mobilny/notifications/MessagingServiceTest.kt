package pl.edu.velvaro.mobilny.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.requestTestNotification
import stubs.usosapi.UsosStubServer

/** Push messages through the FCM stand-in, joined to the replacement server, signed in as its user. */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: UsosStubServer

    @Before
    fun start() {
        server = UsosStubServer().start()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(UsosApi.BASE_URL_PREFERENCE, server.baseUrl).commit()
        val (token, secret) = server.signIn()
        UsosApi.setTokenParameters(token, secret)
        FirebaseMessaging.getInstance().receiveFrom(server)
    }

    @After
    fun stop() = server.stop()

    private fun settle(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aNewTokenIsSentToTheServer() {
        val token = FirebaseMessaging.getInstance().token.result
        @Suppress("UNCHECKED_CAST")
        val registered = { (server.db["fcm_tokens"] as List<Map<String, Any?>>).map { it["fcm_registration_token"] } }
        settle { token in registered() }
        assertEquals(listOf(token), registered())
    }

    @Test
    fun theServersTestNotificationIsEchoedToTheApp() {
        var echoed: String? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                echoed = intent?.getStringExtra("message")
            }
        }, IntentFilter(MessagingService.TEST_NOTIFICATION))
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.IO) { requestTestNotification("4f2a") }
        settle { echoed != null }
        assertEquals("4f2a", echoed)
    }
}
