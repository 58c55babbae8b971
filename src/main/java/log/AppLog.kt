package log

/** The app's log [logging.Logger] under the name this package's importers use. */
typealias AppLog = logging.Logger
