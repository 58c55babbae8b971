/*
 * Orders terms by descending orderKey, because the result is the second key minus the first.
 */
package app.model

import model.TermModel

object SurveyCountComparator : (TermModel, TermModel) -> Int {
    override fun invoke(kv1: TermModel, kv2: TermModel) = (kv2.orderKey - kv1.orderKey).toInt()
}
