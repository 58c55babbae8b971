package util

/** [app.bundle.BundleBuilder] under the name this package's importers use. */
typealias BundleBuilder = app.bundle.BundleBuilder

/** Arguments from these key-value pairs, as [app.bundle.BundleBuilder.build] makes them. */
fun buildBundle(vararg pairs: Pair<String, Any?>): android.os.Bundle = app.bundle.BundleBuilder.build(*pairs)
