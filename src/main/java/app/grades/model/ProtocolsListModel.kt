/*
 * Holds exam reports together with class types and course units looked up by string key; it is
 * serializable, and its timestamp starts at 0.
 */
package app.grades.model

import models.ListModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

data class ProtocolsListModel(
	var protocols: List<ExamReport>,
	var classtypes: Map<String, Classtype>,
	var units: Map<String, CourseUnit>,
	override var lastUpdateTimestampMs: Long = 0,
) : Serializable, ListModel
