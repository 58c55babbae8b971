/*
 * Shared no-op callback; the selected index is ignored.
 */
package listeners

/** A dropdown's item listener until a screen sets its own: does nothing. */
object DefaultItemSelectedListener : (Int) -> Unit {
    override fun invoke(index: Int) {}
}
