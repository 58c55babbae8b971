package logging

import android.util.Log

/** The app's log. */
object Logger {
    /** [level] is an android.util.Log priority (5 = WARN). */
    fun log(level: Int, tag: String, message: String) {
        Log.println(level, tag, message)
    }

    /** A debug line, or an error line when [isError]. */
    fun log(tag: String, message: String, isError: Boolean) {
        log(if (isError) Log.ERROR else Log.DEBUG, tag, message)
    }
}
