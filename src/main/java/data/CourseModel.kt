/*
 * Carries the course screen's data as one list model. Every text is a LocalizedText pair, and the
 * user, attribute and timetable lists are never null, though they may be empty.
 */
package data

import app.ui.ListModel
import model.LocalizedText
import model.UserModel

/**
 * A course in one term as the course screen shows it: the course's texts, its coordinators
 * ([lecturers]) and lecturers ([tutors]) in that term, and the term's class timetable for one week,
 * one list per weekday from Monday.
 */
class CourseModel(
    val code: String?,
    val name: LocalizedText?,
    val unitId: String?,
    val facultyName: LocalizedText?,
    val homepage: String?,
    val description: LocalizedText?,
    val descriptionOverride: LocalizedText?,
    val goals: LocalizedText?,
    val requirements: LocalizedText?,
    val assessment: LocalizedText?,
    val literature: LocalizedText?,
    val term: LocalizedText?,
    val lecturers: List<UserModel>,
    val tutors: List<UserModel>,
    val attributes: List<Attribute>,
    val timetable: List<List<TimetableEntry>>,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel {
    /**
     * A named course attribute and its localized values; either may be null.
     */
    class Attribute(val name: LocalizedText?, val values: List<LocalizedText>?) : java.io.Serializable
}
