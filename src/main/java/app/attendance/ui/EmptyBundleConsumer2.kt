/*
 * A Bundle callback whose invoke ignores its argument and does nothing.
 */
package app.attendance.ui

import android.os.Bundle

internal object EmptyBundleConsumer2 : (Bundle) -> Unit {
	override fun invoke(bundle: Bundle) {}
}
