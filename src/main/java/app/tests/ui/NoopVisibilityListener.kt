/*
 * Default visibility listener; invoking it does nothing.
 */
package app.tests.ui

object NoopVisibilityListener : () -> Unit {
    override fun invoke() {
    }
}
