package ui

/** A screen that can keep the back press for itself (MainActivity asks before going back). */
interface BackPressBlocker {
    /** True when the screen used the back press, e.g. to close its own sheet. */
    fun isBlocking(): Boolean
}
