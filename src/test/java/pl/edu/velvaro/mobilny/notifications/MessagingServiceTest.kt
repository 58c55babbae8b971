/*
 * Starts a UsosStubServer for each test, points the app's base URL preference at it, signs in, and
 * hands the token and secret to UsosApi. It also connects FirebaseMessaging to the server, so the
 * server's pushes reach MessagingService. settle polls a condition while draining the main looper,
 * which lets background work and delivered messages land. The tests cover the token registered
 * when the main screen starts, the test notification echoed back, the grade and login-code
 * notifications, and the drawer's notification test.
 */
package pl.edu.velvaro.mobilny.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import model.UserModel
import pl.edu.velvaro.mobilny.NewLoginCodeActivity
import pl.edu.velvaro.mobilny.NotificationTestActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.login.LoginFlowStep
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
        // Each test gets a fresh server, so tables do not carry over; stop() in the @After method
        // shuts it down.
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
        // Up to 500 tries, each idling the looper and then sleeping 10 ms, about five seconds of
        // sleep. It returns as soon as done() holds and never fails by itself, leaving that to the
        // assertions that follow.
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun registered() = (server.db["fcm_tokens"] as List<Map<String, Any?>>).map { it["fcm_registration_token"] }

    @Test
    fun theTokenMadeAtAppStartReachesTheServerWhenTheMainScreenStarts() {
        ScreenHost.main()
        // Nothing asked for the token before: the one the server has was made at app start.
        settle { registered().isNotEmpty() }
        // Exactly one token is registered, and it equals the one FirebaseMessaging holds.
        assertEquals(listOf(FirebaseMessaging.getInstance().token.result), registered())
    }

    @Test
    fun theServersTestNotificationIsEchoedToTheApp() {
        var echoed: String? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The receiver sets echoed when the broadcast is delivered on the main looper,
                // which settle keeps idling.
                echoed = intent?.getStringExtra("message")
            }
        }, IntentFilter(MessagingService.TEST_NOTIFICATION))
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.IO) { requestTestNotification("4f2a") }
        settle { echoed != null }
        assertEquals("4f2a", echoed)
    }

    private fun posted(): List<Notification> {
        val manager = app.getSystemService(NotificationManager::class.java)
        // Notifications without body text are ignored, so only ones with content count.
        return shadowOf(manager).allNotifications.filter { !it.extras.getString(Notification.EXTRA_TEXT).isNullOrEmpty() }
    }

    @Test
    fun aNewGradeIsNotifiedWithItsCourse() {
        // Notification posting is granted first, since the grade push must post one.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        UserModel.current = UserModel(studentStatus = 2, id = "1001")
        // The push names only an exam and a session; the expected text has the grade "4" and the
        // course "Linear algebra", which the app gets from the server.
        server.push("1001", mapOf("event_type" to "grades/grade", "operation" to "create",
            "exam_id" to "ER-ALG-CW", "exam_session_number" to "1"))
        settle { posted().isNotEmpty() }
        val notification = posted().single()
        assertEquals(app.getString(R.string.new_grade), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.grade_create_passed, "4", "Linear algebra"),
            notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun aLoginCodeOpensItsScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // issued and valid_until are epoch seconds sent as strings, and the code is valid for 60
        // seconds, so it has not expired when the screen opens.
        val now = System.currentTimeMillis() / 1000
        server.push("1001", mapOf("event_type" to "login_code", "code" to "482913", "title" to "Library sign-in",
            "issued" to "$now", "valid_until" to "${now + 60}"))
        settle { posted().isNotEmpty() }
        // savedIntent is the intent the notification's PendingIntent would start, so building the
        // activity from it shows what a tap opens.
        val opens = shadowOf(posted().single().contentIntent).savedIntent
        val screen = Robolectric.buildActivity(NewLoginCodeActivity::class.java, opens).setup()
        assertEquals("482913", screen.get().findViewById<TextView>(R.id.code_view).text.toString())
        assertEquals("Library sign-in", screen.get().findViewById<TextView>(R.id.operation_title_view).text.toString())
        // The activity is taken through pause, stop and destroy, so it ends with the test.
        screen.pause().stop().destroy()
    }

    @Test
    fun theNotificationTestOpenedFromTheDrawerGetsTheServersNotificationBack() {
        val main = ScreenHost.main()
        // The token is registered first, since the notification test's reply arrives by push.
        settle { registered().isNotEmpty() }
        val drawer = main.findViewById<NavigationView>(R.id.nav_view).menu
        assertTrue(drawer.findItem(R.id.nav_notification_test).isVisible)
        // The drawer item starts NotificationTestActivity through an intent, which is then built
        // by hand.
        ScreenHost.tapDrawerItem(main, R.id.nav_notification_test)
        val opened = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(NotificationTestActivity::class.java, opened).setup().get()
        settle { activity.binding.close.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.binding.close.visibility)
        assertEquals(LoginFlowStep.Status.DONE, activity.binding.stepFcmTestWaitingForReply.status)
    }
}
