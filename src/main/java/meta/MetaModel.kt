package meta

/** The model of screens without data, under the name this package's importers use. */
typealias MetaModel = app.ui.EmptyModel
