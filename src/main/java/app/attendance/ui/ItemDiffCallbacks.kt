/*
 * A shared handler that accepts any Bundle and does nothing.
 */
package app.attendance.ui

import android.os.Bundle

object ItemDiffCallbacks : ((Bundle) -> Unit) {
    override fun invoke(it: Bundle) = Unit
}
