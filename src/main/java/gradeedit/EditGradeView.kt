package gradeedit

/** A protocol session's grade editor: [app.views.ExpandableSectionFragment] under the name the grade save listener uses. */
typealias EditGradeView = app.views.ExpandableSectionFragment
