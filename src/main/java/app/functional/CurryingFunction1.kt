/*
 * Each call returns a PartiallyAppliedFunction1 holding that argument, so f(presence)(event)
 * reaches the bound function.
 */
package app.functional

internal class CurryingFunction1(private val function: BoundFunction3Lambda) : (Any?) -> Any? {
    override fun invoke(argument: Any?): Any? {
        return PartiallyAppliedFunction1(argument, function)
    }
}
