package common

/** [app.ui.LanguageSettings] under the name this package's importers use. */
typealias LanguageSettings = app.ui.LanguageSettings
