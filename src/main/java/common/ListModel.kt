/*
 * Aliases app.ui's list model, and EmptyModel as MetaModel, for this package.
 */
package common

/** The screens' model types, under the names this package's importers use. */
typealias ListModel = app.ui.ListModel

typealias MetaModel = app.ui.EmptyModel
