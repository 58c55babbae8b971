/*
 * Declares the one thing every generic list row must give: its section key.
 */
package app.genericlist

/**
 * A row of the generic lists; rows with an equal [header] form one section under a sticky header.
 */
interface ListItem {
    val header: Any?
}
