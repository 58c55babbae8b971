/*
 * Stateless Bundle callback that does nothing, and the private constructor makes instance its only
 * object.
 */
package app.attendance.ui

import android.os.Bundle

class NoOpBundleCallback private constructor() : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {}

    companion object {
        val instance = NoOpBundleCallback()
    }

}
