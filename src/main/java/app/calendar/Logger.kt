package app.calendar

/** The app's log [logging.Logger] under the name this package's importers use. */
typealias Logger = logging.Logger
