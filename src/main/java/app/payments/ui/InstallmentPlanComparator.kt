package app.payments.ui

import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan

/**
 * Compares InstallmentPlan by how many installments they have (ascending).
 */
internal class InstallmentPlanComparator : Comparator<InstallmentPlan> {
    /**
     * Both arguments must be non-null; a plan with null installments sorts before any plan that
     * has a list.
     */
    override fun compare(o1: InstallmentPlan?, o2: InstallmentPlan?): Int =
        compareValues(o1!!.installments?.size, o2!!.installments?.size)
}
