package util

/** [app.bundle.BundleBuilder] under the name this package's importers use. */
typealias BundleBuilder = app.bundle.BundleBuilder
