/*
 * A JUnit rule that starts the stub server, points the API's base URL preference at it and signs
 * in with the token pair the server issues. It stops the server after each test. idleUntil and
 * callApi let tests wait on asynchronous work by turning the main looper.
 */
package pl.edu.velvaro.mobilny

import android.os.Looper
import androidx.preference.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import stubs.usosapi.UsosStubServer

/** The replacement server on loopback, the API layer pointed at it and signed in as its user. */
class SignedInServer : ExternalResource() {
    lateinit var server: UsosStubServer

    override fun before() {
        server = UsosStubServer().start()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(UsosApi.BASE_URL_PREFERENCE, server.baseUrl).commit()
        val (token, secret) = server.signIn()
        UsosApi.setTokenParameters(token, secret)
    }

    override fun after() = server.stop()
}

/** Runs the main looper, where Retrofit hands its responses, until [condition] holds ([seconds] at most). */
fun idleUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    // Checks the condition before each turn and gives up silently at the deadline, so callers must
    // assert afterwards.
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Runs an API call off the main thread and waits for it as the looper turns. */
@Suppress("OPT_IN_USAGE")
fun <T> callApi(block: suspend () -> T): Result<T> {
    // runCatching turns a thrown error into a failed Result; getCompleted throws if the deadline
    // passed before completion.
    val result = GlobalScope.async(Dispatchers.IO) { runCatching { block() } }
    idleUntil { result.isCompleted }
    return result.getCompleted()
}
