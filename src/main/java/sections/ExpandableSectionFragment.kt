package sections

/** The grade card [app.views.ExpandableSectionFragment] under the name this package's importers use. */
typealias ExpandableSectionFragment = app.views.ExpandableSectionFragment
