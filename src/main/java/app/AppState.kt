package app

/** The session store [state.AppState] under the name this package's importers use. */
typealias AppState = state.AppState
