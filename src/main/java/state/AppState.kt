/*
 * A process-wide store: one concurrent map holds values under any key object, such as the enums
 * here or view-model names. The many accessors all route to save, load or remove on that map.
 * Sign-in state lives in volatile flags beside it, so a write on one thread is seen on the others.
 */
package state

import pl.edu.velvaro.mobilny.entities.ApiJson
import java.util.concurrent.ConcurrentHashMap

/** The app's session store: values kept for the running process, and the sign-in flags. */
object AppState {
    /**
     * These are plain map keys, so they share one namespace with every other key object stored in
     * values.
     */
    enum class SessionKey {
        API_VERSION,
        NFC_CARD,
        NFC_CARD_USER,
        FIREBASE_USER,
        REFRESH_DASHBOARD,
        REFRESH_GRADES,
        SELECTED_PROGRAMME_ID,
    }

    /** Keys of values the screens keep: the latest grades dismissed on the dashboard. */
    enum class Key {
        DASHBOARD_SEEN_GRADES,
    }

    /**
     * ConcurrentHashMap rejects null values, which is why save turns a null into a removal.
     */
    private val values = ConcurrentHashMap<Any, Any>()

    /** Set when the API refused the session and a new sign-in is needed. */
    @Volatile
    var loginRequired = false

    /**
     * loggedIn and tokenValid are one field: writing either changes both.
     */
    @Volatile
    var loggedIn = false

    /** The saved tokens still hold (LogoutLambda clears it before revoking them). */
    var tokenValid: Boolean
        get() = loggedIn
        set(value) { loggedIn = value }

    /** Set when the main screen is to be rebuilt on the next intent (MainActivity). */
    @Volatile
    var needsReload = false

    fun load(key: Any): Any? = values[key]

    /** A null value removes the key. */
    fun save(key: Any, value: Any?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    fun store(sessionKey: Any, value: Any?) = save(sessionKey, value)

    fun putValue(key: Any, value: Any?) = save(key, value)

    fun getValue(key: Any): Any? = load(key)

    /** Keeps [value] under [key]. */
    fun update(value: Any?, key: Any) = save(key, value)

    fun remove(key: Any) {
        values.remove(key)
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result, not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: Any): T? = values[key] as T?

    /** A cached screen model, under its view model's name. */
    fun getModel(key: Any): Any? = load(key)

    fun saveModel(model: Any?, key: Any) = save(key, model)

    fun setFlag(key: Any, value: Boolean) = save(key, value)

    fun jsonSerializer() = JsonSerializer

    object JsonSerializer {
        fun toJson(value: Any?): String = ApiJson.mapper.writeValueAsString(value)
    }
}
