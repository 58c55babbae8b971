package app.installments.ui

/**
 * Default callback that rejects every input. It holds no state, so one shared instance serves all.
 */
class ConstantFalseFilter: (String) -> Boolean {
    override fun invoke(p1: String): Boolean = false

    companion object {
        val DEFAULT = ConstantFalseFilter()
    }
}
