/*
 * Function object taking a Bundle, and invoking it has no effect.
 */
package app.payments

import android.os.Bundle

class UnitBundleAction : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {

    }
}
