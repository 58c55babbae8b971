/*
 * Suspending predicate that answers false for every string; DEFAULT is the starting onPlanChosen
 * value.
 */
package app.installments.ui

class ConstantFalseFilter: suspend (String) -> Boolean {
    override suspend fun invoke(p1: String): Boolean = false

    companion object {
        val DEFAULT = ConstantFalseFilter()
    }
}
