/*
 * A serializable list model that wraps an optional diploma exam report with the time it was last
 * updated. That time defaults to AttendanceClock.nowMs() when the object is built.
 */
package app.theses.model

import model.ListModel
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import time.AttendanceClock
import java.io.Serializable

class ExamReportModel @JvmOverloads constructor(
    val examReport: DiplomaExamReport? = null,
    override var lastUpdateTimestampMs: Long = AttendanceClock.nowMs()
) : ListModel, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExamReportModel) return false

        if (examReport != other.examReport) return false
        // Two models with equal reports but different timestamps are not equal.
        if (lastUpdateTimestampMs != other.lastUpdateTimestampMs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = examReport?.hashCode() ?: 0
        // A null report adds 0 before the timestamp hash is mixed in with the multiplier 31.
        result = 31 * result + lastUpdateTimestampMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExamReportModel(examReport=$examReport, lastUpdateTimestampMs=$lastUpdateTimestampMs)"
    }
}
