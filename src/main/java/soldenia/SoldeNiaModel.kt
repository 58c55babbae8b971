/*
 * Wraps a test node and its optional grade type as a list item. Equality and hashing cover the
 * node, the grade type and the creation timestamp, so models built from equal data in different
 * milliseconds are unequal.
 */
package soldenia

import app.ui.ListModel
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import java.util.Date

class SoldeNiaModel(
    val node: TestNode2,
    val gradeType: GradeType?
) : ListModel {
    /**
     * Set to the current time at construction. Because it is a var, changing it also changes
     * equality and the hash.
     */
    override var lastUpdateTimestampMs = Date().time

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoldeNiaModel) return false

        if (node != other.node) return false
        if (gradeType != other.gradeType) return false
        if (lastUpdateTimestampMs != other.lastUpdateTimestampMs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = node.hashCode()
        result = 31 * result + (gradeType?.hashCode() ?: 0)
        result = 31 * result + lastUpdateTimestampMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "SoldeNiaModel(node=$node, gradeType=$gradeType, lastUpdateTimestampMs=$lastUpdateTimestampMs)"
    }


}
