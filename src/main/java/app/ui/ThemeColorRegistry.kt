package app.ui

/** The theme colour map, kept in [LanguageSettings.themeColors]. */
typealias ThemeColorRegistry = LanguageSettings
