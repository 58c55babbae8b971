/*
 * Bundle callback whose invoke ignores the bundle and does nothing.
 */
package app.payments

import android.os.Bundle

class EmptyBundleAction : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {

    }
}
