/*
 * Plain predicate that answers false for every string, shared through DEFAULT.
 */
package app.installments.ui

class ConstantFalseCheck: (String) -> Boolean {
    override fun invoke(p1: String): Boolean = false

    companion object {
        val DEFAULT = ConstantFalseCheck()
    }
}
