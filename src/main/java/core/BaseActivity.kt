package core

/** The themed base of the app's own activities ([app.ui.ThemedActivity]) under the name this package's importers use. */
typealias BaseActivity = app.ui.ThemedActivity
