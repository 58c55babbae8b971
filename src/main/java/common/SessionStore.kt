package common

/** The session store [state.AppState] under the name this package's importers use. */
typealias SessionStore = state.AppState
