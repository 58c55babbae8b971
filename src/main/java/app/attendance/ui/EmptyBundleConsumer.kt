/*
 * Bundle callback that ignores whatever bundle it receives.
 */
package app.attendance.ui

import android.os.Bundle

object EmptyBundleConsumer : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {}
}
