/*
 * Reads and writes text settings by Key through state.AppState, casting each loaded value to
 * String.
 */
package app.settings

/** Settings kept as text for the running app, in the session store [state.AppState]. */
object AppState {
    enum class Key {
        DEFAULT_CALENDAR,
    }

    fun getString(key: Key): String? = state.AppState.load(key) as String?

    fun setString(key: Key, value: String?) = state.AppState.save(key, value)
}
