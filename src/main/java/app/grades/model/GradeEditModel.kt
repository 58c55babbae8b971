/*
 * Groups one student's session grades with the allowed grade values and the exam report.
 * lastUpdateTimestampMs defaults to the current time at creation.
 */
package app.grades.model

import models.ListModel
import java.util.Date
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.entities.users.User

data class GradeEditModel(
	val student: User,
	val sessions: List<StudentGrade>,
	val possibleGrades: List<GradeValue>,
	val examrep: ExamReport,
	override var lastUpdateTimestampMs: Long = Date().time,
) : ListModel
