/*
 * A Bundle callback that does nothing; the summary adapter uses it for item clicks.
 */
package app.attendance.ui

import android.os.Bundle

internal object EmptyBundleListener : (Bundle) -> Unit {
	override fun invoke(bundle: Bundle) {}
}
