package core

/** The screens' model type, under the name this package's importers use. */
typealias ListModel = app.ui.ListModel
