/*
 * Bundles one session with its students' grades, the exam report and a class-type index keyed by
 * string. Every field is mutable, the class is serializable, and the timestamp defaults to 0.
 */
package app.grades.model

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import models.ListModel

data class SessionGradesEditModel(
	var session: Session,
	var grades: List<StudentGrade>,
	var examrep: ExamReport,
	var classtypesIndex: Map<String, Classtype>,
	override var lastUpdateTimestampMs: Long = 0,
) : Serializable, ListModel
