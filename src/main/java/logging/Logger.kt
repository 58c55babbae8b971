package logging

import android.util.Log

/** The app's log. */
object Logger {
    /** [level] is an android.util.Log priority (5 = WARN). */
    fun log(level: Int, tag: String, message: String) {
        Log.println(level, tag, message)
    }
}
