/*
 * The contract awaitResult relies on to resume its suspended dialog.
 */
package app.calendar

/** A view that reports one result, e.g. the choice confirmed in a picker shown as a dialog. */
interface ResultSource<T> {
    fun setOnResultListener(listener: (T) -> Unit)
}
