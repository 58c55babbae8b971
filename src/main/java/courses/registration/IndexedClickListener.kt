package courses.registration

/** The unit screen's building row (NavigationClickListener's other kind: opens the building's screen). */
internal typealias IndexedClickListener = NavigationClickListener
