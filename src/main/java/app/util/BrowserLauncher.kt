/*
 * Asks ContextCompat whether the given context holds a runtime permission and returns its grant
 * code.
 */
package app.util

import android.content.Context
import androidx.core.content.ContextCompat

object BrowserLauncher {
    /** PackageManager.PERMISSION_GRANTED when [context] holds [permission]. */
    fun checkPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
