/*
 * Builds argument bundles; bundleOf throws for a value type a Bundle cannot hold.
 */
package app.bundle

import android.os.Bundle
import androidx.core.os.bundleOf

/** Screen arguments from key-value pairs (AndroidX bundleOf). */
object BundleBuilder {
    fun build(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
}
