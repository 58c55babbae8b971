/*
 * Loads the model of the one-student grade screen from two API calls: the protocol with its grade
 * type and course edition, and the student's grades in it, one entry per session.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import app.grades.model.GradeEditModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getExamrep
import pl.edu.velvaro.mobilny.usosapi.getStudentGrades

/** One student's grades, session by session, in the protocol PROTOCOL_ID (student STUDENT_ID). */
class EditStudentGradeViewModel(arguments: Bundle) : UsosViewModel<GradeEditModel>(arguments) {
    private val protocolId = arguments.getString("PROTOCOL_ID")!!
    private val studentId = arguments.getString("STUDENT_ID")!!

    /** Grades and edit permissions are always fetched afresh. */
    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): GradeEditModel {
        // The protocol request is started before the grades are fetched and awaited only after
        // them.
        val examrep = async {
            getExamrep(protocolId, listOf("id", "description", "grade_type[values[order_key|symbol|passes]]",
                "course_edition[term|course[id|name]]", "is_general_report"))
        }
        val grades = getStudentGrades(protocolId, studentId).orEmpty()
        val report = examrep.await()
        // The student comes from the first session entry that carries a user, else a User holding
        // only STUDENT_ID. A protocol without a grade type gives an empty list of possible grades.
        return GradeEditModel(
            student = grades.firstNotNullOfOrNull { it.user } ?: User(id = studentId),
            sessions = grades,
            possibleGrades = report.gradeType?.values.orEmpty(),
            examrep = report
        )
    }
}
