/*
 * Screen model of the groups in each term, with a serializable comparator that orders the terms.
 */
package pl.edu.velvaro.mobilny.GroupsModule.models

import app.model.GroupModel
import app.ui.ListModel
import java.io.Serializable
import model.TermModel

/** The user's class groups by term, the terms in [TermComparator] order. */
class GroupsFragmentListModel(
    val groupsByTerm: Map<TermModel, List<GroupModel>>?,
    override var lastUpdateTimestampMs: Long,
) : ListModel {
    /** Terms by their order key, then by id. */
    class TermComparator : Comparator<TermModel>, Serializable {
        /**
         * orderKey decides first and id breaks ties; compareValuesBy puts nulls before values.
         */
        override fun compare(a: TermModel, b: TermModel): Int =
            compareValuesBy(a, b, { it.orderKey }, { it.id })
    }
}
