/*
 * Tests the UsosApi HTTP layer against a local HttpServer. The server records each request and
 * answers with whatever status and body the test last set. Before each test the base URL
 * preference is pointed at this server and a known token pair is set. The tests rebuild the OAuth
 * 1.0 HMAC-SHA1 signature from a recorded request, check field selection and the validation of
 * replies, map error statuses to exception types, order API versions and save and clear tokens.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.After
import pl.edu.velvaro.mobilny.callApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.NoValueException
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsosApiTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    /**
     * Read on every request, so setting status and reply between calls changes only the answers
     * that follow.
     */
    private var status = 200
    private var reply = "{}"
    /**
     * One entry per request, in arrival order.
     */
    private val requests = mutableListOf<Map<String, String>>()

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which is read back through
        // server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests += mapOf(
                "method" to exchange.requestMethod,
                "path" to exchange.requestURI.rawPath,
                "query" to exchange.requestURI.rawQuery.orEmpty(),
                "body" to exchange.requestBody.readBytes().decodeToString(),
                "authorization" to exchange.requestHeaders.getFirst("Authorization").orEmpty(),
            )
            // The length is taken from the encoded bytes, not the string, so that non-ASCII
            // replies are sent whole.
            val bytes = reply.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // commit() writes the preference synchronously, so the base URL is in place before the
        // first call.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(UsosApi.BASE_URL_PREFERENCE, "http://127.0.0.1:${server.address.port}/").commit()
        // The token secret set here is half of the signing key rebuilt in the signature test.
        UsosApi.setTokenParameters("token", "token-secret")
    }

    @After
    fun stopServer() = server.stop(0)


    /**
     * Splits a form body or query on '&' and drops empty pieces, since an empty query would
     * otherwise give one empty pair. Each piece is split at its first '=' and both halves are
     * URL-decoded.
     */
    private fun decode(form: String) = form.split('&').filter { it.isNotEmpty() }
        .map { it.split('=', limit = 2).let { (k, v) -> URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8") } }

    /**
     * Turns URLEncoder's form encoding into the percent-encoding OAuth 1.0 requires: "a b*~"
     * becomes "a%20b%2A~".
     */
    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")

    @Test
    fun signedPostCarriesValidOauthSignature() {
        reply = "\"ok\""
        callApi { removeUserMessages(listOf("1", "2")) }.getOrThrow()

        val request = requests.single()
        assertEquals("POST", request["method"])
        // Parses the key="value" pairs of the OAuth header after its prefix and percent-decodes
        // each value.
        val oauth = Regex("(\\w+)=\"([^\"]*)\"").findAll(request["authorization"]!!.removePrefix("OAuth "))
            .associate { it.groupValues[1] to URLDecoder.decode(it.groupValues[2], "UTF-8") }
        assertEquals("token", oauth["oauth_token"])
        assertEquals("HMAC-SHA1", oauth["oauth_signature_method"])
        // The signed parameters are the body's parameters plus every OAuth parameter except the
        // signature itself.
        val params = decode(request["body"]!!) + oauth.filterKeys { it != "oauth_signature" }.toList()
        // The id list is sent as one parameter with its values joined by '|'.
        assertTrue(("message_ids" to "1|2") in params)
        // Encodes each name and value, then sorts by name and then by value, as the OAuth base
        // string requires.
        val normalized = params.map { encode(it.first) to encode(it.second) }.sortedWith(compareBy({ it.first }, { it.second }))
            .joinToString("&") { "${it.first}=${it.second}" }
        // The base string is the method, the URL without its query, and the normalized parameters,
        // each encoded and joined with '&'.
        val base = listOf("POST", "http://127.0.0.1:${server.address.port}${request["path"]}", normalized).joinToString("&") { encode(it) }
        // The key is the encoded consumer secret and token secret joined by '&'.
        val key = encode(context.getString(R.string.usos_api_consumer_secret)) + "&" + encode("token-secret")
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.toByteArray())), oauth["oauth_signature"])
    }

    @Test
    fun selectedFieldsAreSentAndValidated() {
        // The unknown key has to be ignored, while the requested machine_version is parsed.
        reply = """{"machine_version": "7.0.3.0-1", "unknown_key": 1}"""
        val installation = callApi { getUsosApiInfo() }.getOrThrow()
        assertEquals(ApiVersion("7.0.3.0-1"), installation.machineVersion)
        assertEquals("/services/apisrv/installation", requests[0]["path"])
        assertTrue(("fields" to "machine_version") in decode(requests[0]["query"]!!))

        // A reply without the requested field fails as ApiFailureException caused by
        // NoValueException.
        reply = """{"version": "7.0.3"}"""
        val error = callApi { getUsosApiInfo() }.exceptionOrNull()
        assertTrue(error is ApiFailureException && error.cause is NoValueException)
    }

    @Test
    fun errorStatusesMapToExceptions() {
        // Each case pairs a status and body with the expected exception type. The two 400 cases
        // differ only in their message, which alone decides between ApiAuthenticationException and
        // ApiFailureException.
        val cases = listOf(
            401 to "{}" to ApiAuthenticationException::class,
            403 to """{"error": "method_forbidden"}""" to ApiAuthenticationException::class,
            400 to """{"error": "param_missing", "message": "Required parameter user_id is missing."}""" to ApiAuthenticationException::class,
            400 to """{"error": "param_missing", "message": "Required parameter term_id is missing."}""" to ApiFailureException::class,
            500 to "{}" to ApiInternalErrorException::class,
            503 to "{}" to ApiTechnicalBreakException::class,
            404 to "{}" to ApiFailureException::class,
        )
        for ((response, type) in cases) {
            status = response.first
            reply = response.second
            // The status and body pair is the assertion message, so a failure names the case.
            assertEquals(response.toString(), type, callApi { searchTerms() }.exceptionOrNull()!!::class)
        }
        // With the server stopped the connection fails, which must give ApiConnectionException.
        server.stop(0)
        assertTrue(callApi { searchTerms() }.exceptionOrNull() is ApiConnectionException)
    }

    @Test
    fun versionsCompareByNumbers() {
        // Parts are compared as numbers, so 5 is less than 10 even though "5" sorts after "10" as
        // text.
        assertTrue(ApiVersion("6.5.0.0-0") < ApiVersion("6.10.0.0-0"))
        assertTrue(ApiVersion("6.7.2.0-4") > ApiVersion("6.7.2.0-3"))
        // An empty version sorts below any real one.
        assertTrue(ApiVersion("") < ApiVersion("6.4.0.0-0"))
        assertEquals(0, ApiVersion("7.0.3.0-1").compareTo(ApiVersion("7.0.3.0-1")))
    }

    @Test
    fun tokensAreSavedLoadedAndCleared() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Saves the token pair set in startServer under the keys preferences_TOKEN and
        // preferences_TOKEN_SECRET.
        UsosApi.saveApiTokens(context)
        assertEquals("token", preferences.getString("preferences_TOKEN", null))
        assertEquals("token-secret", preferences.getString("preferences_TOKEN_SECRET", null))

        // Empty strings count as having no tokens.
        UsosApi.setTokenParameters("", "")
        assertFalse(UsosApi.hasTokens)
        UsosApi.loadSavedApiTokens(context)
        assertTrue(UsosApi.hasTokens)

        UsosApi.clearApiTokens(context)
        assertFalse(UsosApi.hasTokens)
        assertFalse(preferences.contains("preferences_TOKEN") || preferences.contains("preferences_TOKEN_SECRET"))
    }
}
