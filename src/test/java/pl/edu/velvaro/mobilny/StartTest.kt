/*
 * Checks where the app's start-up leads when it runs against a UsosStubServer. Before each test,
 * start() points the API base URL preference at the stub and makes the device online with a
 * browser installed. Each test then launches SplashActivity or LoginActivity and reads the intent
 * that the screen starts next. settle waits for asynchronous work by alternating main-looper time
 * with short real sleeps until a condition holds. The sign-in tests pass the browser URL to
 * TestDevice.browse and feed the resulting redirect back through newIntent, the way Android would
 * deliver the callback.
 */
package pl.edu.velvaro.mobilny

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.login.LoginFlowStep
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.isUserLoggedInApi
import stubs.usosapi.Obj
import stubs.usosapi.UsosStubServer
import java.time.Duration

/** The program's start against the replacement server: the launcher screen, then the sign-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * start() stores the stub's base URL here under UsosApi.BASE_URL_PREFERENCE before any screen
     * is built.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Each test gets a fresh server, assigned in start() and shut down in stop().
     */
    private lateinit var server: UsosStubServer

    @Before
    fun start() {
        // start() returns the server itself, so the field holds the running instance whose baseUrl
        // and db the tests use.
        server = UsosStubServer().start()
        // The crash report question was answered on an earlier start.
        prefs.edit().putString(UsosApi.BASE_URL_PREFERENCE, server.baseUrl).putBoolean("crashlytics_enabled", false).commit()
        // Both device setups write into Robolectric shadows, so they must come before any activity
        // that checks the network or resolves the browser.
        TestDevice.online(app)
        TestDevice.installBrowser(app)
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls up to 200 rounds, each adding 100 ms of looper time and a 10 ms real sleep, which lets
     * the stub answer on its own threads. It returns silently if done never holds, so the
     * assertion that follows is what fails.
     */
    private fun settle(done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * setup() runs create, start and resume. The splash finishes once it has decided where to go,
     * and the result is null if it started nothing.
     */
    private fun launchSplash(): Intent? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        settle { splash.isFinishing }
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun withoutSavedTokensTheSplashOpensTheSignIn() {
        assertEquals(LoginActivity::class.java.name, launchSplash()?.component?.className)
    }

    @Test
    fun savedTokensOpenTheMainScreen() {
        // signIn yields a token pair the stub accepts. The tokens are first set in memory and then
        // persisted, so the splash finds saved tokens.
        val (token, secret) = server.signIn()
        UsosApi.setTokenParameters(token, secret)
        UsosApi.saveApiTokens(app)
        assertEquals("pl.edu.velvaro.mobilny.MainActivity", launchSplash()?.component?.className)
    }

    @Test
    fun anUnsupportedApiVersionOpensItsScreen() {
        (server.db["installation"] as Obj)["machine_version"] = "9.0.0.0-1"
        // A version above what the app accepts makes the splash start the bad-version screen,
        // which reads that case from the intent passed on below.
        val intent = launchSplash()!!
        assertEquals(BadApiVersionActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(BadApiVersionActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.bad_api_version_too_high_title), screen.errorTitle.text.toString())
    }

    @Test
    fun signInThroughTheServerSavesTheTokensAndOpensTheMainScreen() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java, launchSplash()).setup()
        val login = controller.get()
        // Tapping the link runs the sign-in steps until the browser is started. The peek does not
        // consume the intent, so the next line can still take it.
        ScreenHost.tap(login.binding.loginLink)
        settle { shadowOf(login).peekNextStartedActivity() != null }
        val browser = shadowOf(login).nextStartedActivity
        assertTrue(TestDevice.isBrowser(browser))
        // Delivers the stub's redirect the way onNewIntent would receive the browser's callback.
        controller.newIntent(TestDevice.browse(app, browser.data.toString()))
        settle { login.isFinishing }
        assertEquals("pl.edu.velvaro.mobilny.MainActivity", shadowOf(login).nextStartedActivity?.component?.className)
        assertTrue(isUserLoggedInApi(app))
    }

    @Test
    fun aRefusedTokenShowsTheErrorAndRetry() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        ScreenHost.tap(login.binding.loginLink)
        settle { shadowOf(login).peekNextStartedActivity() != null }
        // clearQuery drops every parameter. Only the real oauth_token comes back, next to an
        // oauth_verifier the stub will not accept.
        val redirect = TestDevice.browse(app, shadowOf(login).nextStartedActivity.data.toString())
        val forged = redirect.data!!.buildUpon().clearQuery()
            .appendQueryParameter("oauth_token", redirect.data!!.getQueryParameter("oauth_token"))
            .appendQueryParameter("oauth_verifier", "forged").build()
        // Copying the redirect keeps its action, category and target activity, so only the data
        // differs.
        controller.newIntent(Intent(redirect).setData(forged))
        settle { login.binding.stepRetrievingSession.status == LoginFlowStep.Status.ERROR }
        assertEquals(LoginFlowStep.Status.ERROR, login.binding.stepRetrievingSession.status)
        assertEquals(View.VISIBLE, login.binding.retry.visibility)
        assertTrue(!isUserLoggedInApi(app))
    }

    @Test
    fun aScreenThatNeedsASignInBringsTheUserBackWithTheReason() {
        // The tokens are set in memory only and never saved, unlike savedTokensOpenTheMainScreen.
        val (token, secret) = server.signIn()
        UsosApi.setTokenParameters(token, secret)
        val screen = ScreenHost.main()
        // The screen answers by starting LoginActivity, whose intent carries the reason and the
        // automatic sign-in.
        fragmentNeedLogin(screen, loginReasonString = R.string.error_external_network, autoSignIn = true)
        val intent = shadowOf(screen).nextStartedActivity
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.error_external_network), login.binding.loginReason.text.toString())
        // An automatic sign-in runs the steps up to the browser at once.
        settle { shadowOf(login).peekNextStartedActivity() != null }
        assertTrue(TestDevice.isBrowser(shadowOf(login).nextStartedActivity))
    }
}
