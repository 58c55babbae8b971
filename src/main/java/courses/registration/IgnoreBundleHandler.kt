/*
 * No-op Bundle handler, the default for onPinClickHandler.
 */
package courses.registration

import android.os.Bundle

internal object IgnoreBundleHandler : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {}
}
