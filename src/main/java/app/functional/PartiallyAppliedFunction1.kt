/*
 * Holds a first argument and calls the two-argument function with it plus each later argument.
 */
package app.functional

internal class PartiallyAppliedFunction1(
    private val receiver: Any?,
    private val function: (Any?, Any?) -> Any?
) : (Any?) -> Any? {
    override fun invoke(argument: Any?): Any? {
        return function(receiver, argument)
    }
}
