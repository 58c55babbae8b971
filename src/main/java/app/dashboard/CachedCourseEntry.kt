package app.dashboard

import model.LocalizedText
import java.io.Serializable

/** One of the dashboard's latest grades: the course it is in and the exam report it belongs to. */
data class CachedCourseEntry(
    val courseName: LocalizedText?,
    val gradeId: String?,
) : Serializable
