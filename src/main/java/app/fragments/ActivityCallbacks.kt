package app.fragments

/** [app.base.ActivityCallbacks] under the name this package's importers use. */
typealias ActivityCallbacks = app.base.ActivityCallbacks
