/*
 * STAND-IN: the project's replacement for the university's REST API server, which can't be had here.
 * It serves the API's paths from one data file (stubs/university.json) on 127.0.0.1, in-process,
 * with a plain OAuth 1.0a-shaped sign-in (tokens are checked, signatures are not).
 */
package stubs.usosapi

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * Serves the university API's paths from the data file over loopback HTTP, but sign-in is only
 * imitated. A request token is approved at once for the data's "me" person, and any access token
 * issued stays valid until it is revoked or the server stops. Replies are JSON, trimmed to the
 * fields selector, except for OAuth form bodies, redirects and the one PNG served for every image
 * path.
 */
typealias Obj = MutableMap<String, Any?>

/** An error reply: {"error": error, "message": message} with the given HTTP status. */
class ApiError(val status: Int, val error: String, message: String) : RuntimeException(message)

/** A reply that is not JSON (OAuth form bodies, downloads, redirects). */
private val PNG = java.util.Base64.getDecoder().decode(
    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")

class Raw(val type: String, val body: ByteArray, val status: Int = 200, val headers: Map<String, String> = emptyMap())

/** A reply that its handler has already trimmed to the fields parameter. */
class Trimmed(val value: Any?)

/** One request: its parameters and the signed-in user. */
class Call(val server: UsosStubServer, val params: Map<String, String>, val userId: String?) {
    val me: String get() = userId!!
    val db get() = server.db
    fun opt(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }
    fun req(name: String): String = opt(name) ?: throw ApiError(400, "param_missing", "Required parameter $name is missing.")
    /** A pipe-separated id list; sent empty, it is an empty list (the app asks for the units and buildings of an empty timetable). */
    fun ids(name: String): List<String> =
        (params[name] ?: throw ApiError(400, "param_missing", "Required parameter $name is missing.")).split('|').filter { it.isNotEmpty() }
    fun optIds(name: String): List<String> = opt(name)?.split('|')?.filter { it.isNotEmpty() } ?: emptyList()
    fun bool(name: String, default: Boolean) = opt(name)?.let { it == "true" || it == "1" } ?: default
    fun int(name: String, default: Int) = opt(name)?.toIntOrNull() ?: default
    fun json(name: String): Any? = try {
        server.mapper.readValue(req(name), Any::class.java)
    } catch (e: com.fasterxml.jackson.core.JsonProcessingException) {
        throw ApiError(400, "param_invalid", "Parameter $name is not valid JSON.")
    }
}

/**
 * Receives the push side: the data of each notification for a user (the test notification that
 * services/events/request_test_notification asks for carries "message"; the university's event
 * notifications carry "event_type" and their fields).
 */
fun interface PushListener {
    fun onPush(userId: String, data: Map<String, String>)
}

class UsosStubServer(dataFile: File = File("stubs/university.json")) {
    val mapper = ObjectMapper()
    private val today = LocalDate.now()

    /** The university's data, dates made relative to today at load time; writes change it in memory. */
    @Suppress("UNCHECKED_CAST")
    val db: Obj = resolve(mapper.readValue(dataFile, MutableMap::class.java)) as Obj

    var pushListener: PushListener? = null
    internal val lastIds = mutableMapOf<String, Int>()
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null
    lateinit var baseUrl: String
        private set

    private class RequestToken(val secret: String, val callback: String?, var verifier: String? = null)
    private val requestTokens = mutableMapOf<String, RequestToken>()
    private val accessTokens = mutableMapOf<String, Pair<String, String>>() // token -> (secret, user id)

    init { expandMeetings(this) }

    fun start(port: Int = 0): UsosStubServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        executor = Executors.newCachedThreadPool().also { server.executor = it }
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        baseUrl = "http://${server.address.address.hostAddress}:${server.address.port}/"
        return this
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
    }

    /** Issues an access token for the signed-in person at once (token, secret), as a finished sign-in would. */
    fun signIn(): Pair<String, String> = synchronized(this) {
        val token = newKey()
        val secret = newKey()
        accessTokens[token] = secret to me()
        token to secret
    }

    fun me(): String = db["me"] as String
    fun date(offset: Long = 0): String = today.plusDays(offset).toString()
    fun now(): String = LocalDateTime.now().format(DATE_TIME)

    private fun newKey() = UUID.randomUUID().toString().replace("-", "").take(20)

    /** "$D+3" becomes the date 3 days from today, "$Y-1" last year's number; other values stay. */
    private fun resolve(v: Any?): Any? = when (v) {
        is MutableMap<*, *> -> (v as Obj).apply { replaceAll { _, x -> resolve(x) } }
        is MutableList<*> -> (v as MutableList<Any?>).apply { replaceAll { resolve(it) } }
        is String -> if (!v.contains('$')) v else v
            .replace(Regex("\\\$D([+-]\\d+)?")) { date(it.groupValues[1].toLongOrNull() ?: 0) }
            .replace(Regex("\\\$Y([+-]\\d+)?")) { (today.year + (it.groupValues[1].toIntOrNull() ?: 0)).toString() }
        else -> v
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath.trimStart('/')
            val params = LinkedHashMap<String, String>()
            parseForm(ex.requestURI.rawQuery, params)
            if (ex.requestMethod == "POST") parseForm(String(ex.requestBody.readBytes()), params)
            // The oauth_* values of an "Authorization: OAuth k="v", .." header count as parameters too.
            ex.requestHeaders.getFirst("Authorization")?.let { auth ->
                Regex("""(oauth_\w+)="([^"]*)"""").findAll(auth).forEach { params.putIfAbsent(it.groupValues[1], decode(it.groupValues[2])) }
            }
            synchronized(this) {
                val result = dispatch(path, params)
                if (result is Raw) {
                    result.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
                    send(ex, result.status, result.type, result.body)
                } else {
                    val fields = params["fields"]?.takeIf { it.isNotEmpty() && result !is Trimmed }
                    val value = clean(if (result is Trimmed) result.value else result)
                    send(ex, 200, "application/json", mapper.writeValueAsBytes(if (fields == null) value else trim(value, parseFields(fields))))
                }
            }
        } catch (e: ApiError) {
            send(ex, e.status, "application/json", mapper.writeValueAsBytes(mapOf("error" to e.error, "message" to e.message)))
        } catch (e: Exception) {
            send(ex, 500, "application/json", mapper.writeValueAsBytes(mapOf("error" to "internal_error", "message" to e.toString())))
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, data: ByteArray) {
        // "$BASE/" in the data stands for this server's own address, known once it listens.
        val body = if (type == "application/json") String(data).replace("\$BASE/", baseUrl).toByteArray() else data
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.write(body)
    }

    private fun parseForm(s: String?, into: MutableMap<String, String>) {
        s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val k = if (i < 0) it else it.substring(0, i)
            into[decode(k)] = if (i < 0) "" else decode(it.substring(i + 1))
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8")
    private fun form(vararg pairs: Pair<String, String>) =
        Raw("application/x-www-form-urlencoded", pairs.joinToString("&") { "${it.first}=${encode(it.second)}" }.toByteArray())

    private fun dispatch(path: String, params: Map<String, String>): Any? {
        when (path) {
            "services/oauth/request_token" -> {
                val token = newKey()
                requestTokens[token] = RequestToken(newKey(), params["oauth_callback"])
                return form("oauth_token" to token, "oauth_token_secret" to requestTokens[token]!!.secret, "oauth_callback_confirmed" to "true")
            }
            "services/oauth/authorize" -> {
                val token = params["oauth_token"] ?: throw ApiError(400, "param_missing", "Required parameter oauth_token is missing.")
                val request = requestTokens[token] ?: throw ApiError(401, "invalid_token", "Unknown request token.")
                // An OAuth 1.0a provider shows the user a page to sign in and grant access before
                // it redirects with a verifier. This stub shows no page and asks for no consent:
                // it sets the verifier and redirects immediately, and the access token later
                // issued always belongs to the data's "me" person.
                request.verifier = newKey().take(8)
                val callback = request.callback ?: throw ApiError(400, "param_missing", "No oauth_callback was given.")
                val location = callback + (if ('?' in callback) "&" else "?") + "oauth_token=${encode(token)}&oauth_verifier=${request.verifier}"
                return Raw("text/plain", ByteArray(0), 302, mapOf("Location" to location))
            }
            "services/oauth/access_token" -> {
                val token = params["oauth_token"]
                val request = requestTokens[token] ?: throw ApiError(401, "invalid_token", "Unknown request token.")
                if (request.verifier == null || request.verifier != params["oauth_verifier"])
                    throw ApiError(401, "invalid_verifier", "The oauth_verifier does not match.")
                requestTokens.remove(token)
                val (access, secret) = signIn()
                return form("oauth_token" to access, "oauth_token_secret" to secret)
            }
            "services/apisrv/installation" -> return Routes.installation(this)
        }
        // The pictures that the data's "$BASE/images/.." links name: one small PNG for all.
        if (path.startsWith("images/")) return Raw("image/png", PNG)
        Regex("wp-json/wp/v2/media/(\\d+)").matchEntire(path)?.let { m -> return Call(this, params, null).find("wordpress_media", m.groupValues[1]) }
        Routes.public[path]?.let { return it(Call(this, params, null)) }
        val token = params["oauth_token"]
        // Only the token is looked up here. The consumer key, timestamp and nonce, which an OAuth
        // 1.0a provider checks along with the signature, are accepted whatever they hold, so
        // replayed or unsigned requests succeed.
        val user = accessTokens[token]?.second ?: throw ApiError(401, "invalid_token", "A valid access token is required.")
        if (path == "services/oauth/revoke_token") {
            accessTokens.remove(token)
            return "ok"
        }
        val route = Routes.table[path] ?: throw ApiError(404, "method_not_found", "Method $path does not exist.")
        return route(Call(this, params, user))
    }

    /** Drops the data's private keys (those starting with '_') from a reply. */
    private fun clean(v: Any?): Any? = when (v) {
        is Map<*, *> -> v.entries.filter { !(it.key as String).startsWith("_") }.associate { it.key as String to clean(it.value) }
        is List<*> -> v.map { clean(it) }
        else -> v
    }

    fun push(userId: String, message: String) = push(userId, mapOf("message" to message))

    fun push(userId: String, data: Map<String, String>) = pushListener?.onPush(userId, data)

    /** [push] half a second from now, when the answer to the request that asked for it has gone. */
    fun pushLater(userId: String, message: String) = thread(isDaemon = true) { Thread.sleep(500); push(userId, message) }

    companion object {
        val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        /** Parses a USOS selector, e.g. `a|b[c|d[e]]`, into name -> sub-selector (null when none). */
        fun parseFields(s: String): Map<String, Any?> {
            var i = 0
            fun level(): Map<String, Any?> {
                val out = LinkedHashMap<String, Any?>()
                while (i < s.length && s[i] != ']') {
                    val start = i
                    while (i < s.length && s[i] !in "|[]") i++
                    val name = s.substring(start, i).trim()
                    var sub: Map<String, Any?>? = null
                    if (i < s.length && s[i] == '[') { i++; sub = level(); i++ }
                    if (name.isNotEmpty()) out[name] = sub
                    if (i < s.length && s[i] == '|') i++
                }
                return out
            }
            return level()
        }

        /**
         * Trims a reply to the selected fields, nested ones included. Lists are trimmed item by item;
         * a map keyed by ids (none of the selected names among its keys, every value an object or list)
         * is trimmed value by value (an empty map stays empty). A selected field that an object lacks is given as null.
         */
        @Suppress("UNCHECKED_CAST")
        fun trim(v: Any?, sel: Map<String, Any?>?): Any? = when {
            sel == null || sel.isEmpty() -> v
            v is List<*> -> v.map { trim(it, sel) }
            v is Map<*, *> && (v.isEmpty() || sel.keys.none { it in v.keys } && v.values.all { it == null || it is Map<*, *> || it is List<*> }) ->
                v.mapValues { trim(it.value, sel) }
            v is Map<*, *> -> sel.entries.associate { (k, sub) -> k to trim(v[k], sub as Map<String, Any?>?) }
            else -> v
        }
    }
}
