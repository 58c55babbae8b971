package app.genericlist

import android.os.Bundle

/**
 * Bundle callback that does nothing.
 */
object NoOpBundleHandler : (Bundle) -> Unit {
    /**
     * The bundle is ignored. One shared instance serves wherever a callback is required but
     * nothing should happen.
     */
    override fun invoke(bundle: Bundle) {
        // No-op
    }
}
