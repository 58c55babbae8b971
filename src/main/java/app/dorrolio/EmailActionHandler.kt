/*
 * Declares the callback a list uses when a person's e-mail address is tapped.
 */
package app.dorrolio

/** Acts on a person's e-mail address clicked in a list. */
interface EmailActionHandler {
    fun onEmailClick(email: String)
}
