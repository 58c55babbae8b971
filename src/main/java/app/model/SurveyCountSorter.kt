/*
 * Orders terms by descending orderKey, computing the same difference as SurveyCountComparator.
 */
package app.model

import model.TermModel

object SurveyCountSorter : (TermModel, TermModel) -> Int {
    override fun invoke(kv1: TermModel, kv2: TermModel): Int {
        return (kv2.orderKey - kv1.orderKey).toInt()
    }
}
