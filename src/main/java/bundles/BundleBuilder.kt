package bundles

/** [app.bundle.BundleBuilder] under the name this package's importers use. */
typealias BundleBuilder = app.bundle.BundleBuilder

/** Screen arguments from these key-value pairs (AndroidX bundleOf). */
fun Array<out Pair<String, Any?>>.toBundle(): android.os.Bundle = androidx.core.os.bundleOf(*this)
