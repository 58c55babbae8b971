/*
 * Holds the API client's configuration and the signed-in user's OAuth 1.0a credentials, and signs
 * every request. setTokenParameters stores the tokens from each sign-in step. saveApiTokens and
 * loadSavedApiTokens carry them across app runs in default shared preferences, and clearApiTokens
 * forgets them. getUsosApiService builds a Retrofit service for one call. Its interceptor adds the
 * header from getOauthHeader, which must be given exactly the parameters the call sends.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.preference.PreferenceManager
import java.net.URLEncoder
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.ApiJson
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.entities.services.UsosApiService
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

const val PREFERENCES_TOKEN_TAG = "preferences_TOKEN"
const val PREFERENCES_TOKEN_SECRET_TAG = "preferences_TOKEN_SECRET"

/**
 * The API client: its address and consumer, the OAuth 1.0a tokens of the signed-in user, and a
 * [UsosApiService] whose every call is signed with HMAC-SHA1.
 */
object UsosApi {
    /** Default-preferences key of the API's base URL; the string resource usos_api_base_url when unset. */
    const val BASE_URL_PREFERENCE = "api_base_url"

    /**
     * Requested by default. The scopes listed in scopeMinVersions count as supported only from
     * their listed server version.
     */
    val defaultScopes = listOf(
        "studies", "offline_access", "email", "other_emails", "personal", "photo", "cards", "grades",
        "grades_write", "crstests", "mailclient", "payments", "surveys_filling", "surveys_reports",
        "staff_perspective", "events", "adm_documents",
    )

    // Scopes that older servers don't know, with the first version that has them
    private val scopeMinVersions = mapOf(
        "events" to ApiVersion("6.5.0.0-0"),
        "adm_documents" to ApiVersion("6.6.1.0-2"),
    )

    /**
     * Resolved on each access from the reflectively obtained current application, so the object
     * needs no initialization.
     */
    private val context: Context
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    /**
     * Read anew every time, so a changed preference applies to services built afterwards. It must
     * end with a slash, because paths are appended to it and Retrofit's baseUrl requires one.
     */
    val baseUrl: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(BASE_URL_PREFERENCE, null)
            ?: context.getString(R.string.usos_api_base_url)

    private val consumerKey get() = context.getString(R.string.usos_api_consumer_key)
    private val consumerSecret get() = context.getString(R.string.usos_api_consumer_secret)

    private var token: String? = null
    private var tokenSecret: String? = null
    /**
     * Empty until a sign-in step supplies it, and emptied again by clearApiTokens.
     */
    var verifier: String = ""

    val hasTokens: Boolean get() = !token.isNullOrEmpty() && !tokenSecret.isNullOrEmpty()

    /** Set by the debug sign-in: no request reaches the API. */
    var demoRun = false

    /**
     * The setter gets another JVM name so it does not clash with the setExtraLoggingEnabled
     * function below.
     */
    @set:JvmName("assignExtraLoggingEnabled")
    var extraLoggingEnabled = false

    fun setExtraLoggingEnabled(enabled: Boolean) {
        extraLoggingEnabled = enabled
    }

    fun isApiDisabled() = demoRun

    fun isScopeSupported(scope: String, version: ApiVersion): Boolean =
        scopeMinVersions[scope]?.let { version >= it } ?: true

    /**
     * Uses the token held at this moment, which during sign-in is the request token. A null token
     * gives an empty oauth_token.
     */
    fun getAuthorizeUrl() = baseUrl + "services/oauth/authorize?oauth_token=" + percentEncode(token.orEmpty())

    /** A null token secret or verifier keeps the one set before (the request token's secret). */
    fun setTokenParameters(oauthToken: String?, oauthTokenSecret: String? = null, verifierIn: String? = null) {
        // The token is replaced on every call, even by null.
        token = oauthToken
        oauthTokenSecret?.let { tokenSecret = it }
        verifierIn?.let { verifier = it }
    }

    fun saveApiTokens(context: Context) {
        // A null token or secret removes its key, as putString with null does, and apply writes in
        // the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(PREFERENCES_TOKEN_TAG, token)
            .putString(PREFERENCES_TOKEN_SECRET_TAG, tokenSecret)
            .apply()
    }

    fun loadSavedApiTokens(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        token = preferences.getString(PREFERENCES_TOKEN_TAG, null)
        tokenSecret = preferences.getString(PREFERENCES_TOKEN_SECRET_TAG, null)
    }

    fun clearApiTokens(context: Context) {
        // Memory and preferences are both cleared, so a later loadSavedApiTokens finds no tokens.
        token = null
        tokenSecret = null
        verifier = ""
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .remove(PREFERENCES_TOKEN_TAG)
            .remove(PREFERENCES_TOKEN_SECRET_TAG)
            .apply()
    }

    /** The signed-in user's timetable (services/tt/user), for the widget. */
    suspend fun fetchTimetable(params: Map<String, String>): List<Timetable> =
        asyncApiCall(UsosApiService::getUserTimetable, params)

    /**
     * Created on first use and shared. Each service derives its own client with newBuilder, which
     * reuses this client's connection pool.
     */
    private val httpClient by lazy { OkHttpClient() }

    /** A service for one call: its requests carry the OAuth header signed over [params]. */
    fun getUsosApiService(type: RequestType, path: String, params: Map<String, String>, logRequest: Boolean = false): UsosApiService {
        // The header is computed when the request is sent, so every send gets a fresh nonce and
        // timestamp.
        val client = httpClient.newBuilder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("Authorization", getOauthHeader(type, path, params))
                .build()
            // Only the method and URL are logged, never the Authorization header.
            if (logRequest || extraLoggingEnabled) Log.d("UsosApi", "${request.method} ${request.url}")
            chain.proceed(request)
        }.build()
        // Scalars comes before Jackson so String results arrive raw; Retrofit uses the first
        // converter that accepts a type.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(ApiJson.mapper))
            .build()
            .create(UsosApiService::class.java)
    }

    /**
     * The `Authorization: OAuth ...` value of a request to [path] with [params], signed with the
     * consumer secret and the token secret. A query in [path] is not signed twice: its parameters come
     * in [params].
     */
    fun getOauthHeader(type: RequestType, path: String, params: Map<String, String>): String {
        // A sorted map keeps the header's parameters in key order.
        val oauthParams = sortedMapOf(
            "oauth_consumer_key" to consumerKey,
            "oauth_nonce" to UUID.randomUUID().toString().replace("-", ""),
            "oauth_signature_method" to "HMAC-SHA1",
            "oauth_timestamp" to (System.currentTimeMillis() / 1000).toString(),
            "oauth_version" to "1.0",
        )
        // oauth_token is left out while no token is held, as when a request token is being asked
        // for.
        token?.takeIf { it.isNotEmpty() }?.let { oauthParams["oauth_token"] = it }
        // Keys and values are encoded, then sorted by key and then by value. For example, params
        // b=2 and a=1 come out as a=1&b=2, ahead of the oauth_ entries. percentEncode turns
        // URLEncoder's + into %20 and * into %2A and keeps ~, so a b*~ encodes as a%20b%2A~.
        val normalizedParams = (params.entries + oauthParams.entries)
            .map { percentEncode(it.key) to percentEncode(it.value) }
            .sortedWith(compareBy({ it.first }, { it.second }))
            .joinToString("&") { "${it.first}=${it.second}" }
        // The base string is the method, the URL without its query and the parameter string, each
        // encoded again and joined by &, as in GET&<encoded URL>&<encoded parameters>.
        val baseString = listOf(type.name, baseUrl + path.substringBefore('?'), normalizedParams)
            .joinToString("&") { percentEncode(it) }
        // Without a token secret the key is the encoded consumer secret followed by a bare &.
        val key = percentEncode(consumerSecret) + "&" + percentEncode(tokenSecret.orEmpty())
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
        // The signature is added only after signing, so it is not part of its own base string.
        // NO_WRAP keeps line breaks out of the header.
        oauthParams["oauth_signature"] = Base64.encodeToString(mac.doFinal(baseString.toByteArray()), Base64.NO_WRAP)
        // Every value is percent-encoded and quoted, with entries in key order, giving OAuth
        // oauth_consumer_key="...", oauth_nonce="..." and so on.
        return "OAuth " + oauthParams.entries.joinToString(", ") { "${it.key}=\"${percentEncode(it.value)}\"" }
    }

    // RFC 3986 percent-encoding, as OAuth 1.0a signs it
    private fun percentEncode(value: String): String =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")
}
