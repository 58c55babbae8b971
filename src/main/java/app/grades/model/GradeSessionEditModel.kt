/*
 * Carries one session's grade entry for a student in an exam report; session, new grade and
 * acquisition date may be null.
 */
package app.grades.model

import pl.edu.velvaro.mobilny.entities.examrep.Session

data class GradeSessionEditModel(
	val session: Session?,
	val studentId: String,
	val examrepId: String,
	val sessionNumber: String,
	val newGrade: String?,
	val comment: String,
	val privateComment: String,
	val acquisitionDate: String?,
)
