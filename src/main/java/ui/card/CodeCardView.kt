/*
 * Gives app.eid.CodeCardView the name that this package's importers use.
 */
package ui.card

typealias CodeCardView = app.eid.CodeCardView
