/*
 * Shared click callback for adapters; it ignores the bundle.
 */
package app.umail.adapters

import android.os.Bundle

object EmptyBundleCallback : (Bundle) -> Unit {
    override fun invoke(p1: Bundle) {
        // No action needed
    }
}
