package common

/** The themed base of the app's own activities ([app.ui.ThemedActivity]) under the name MainActivity uses. */
typealias BaseActivity = app.ui.ThemedActivity
