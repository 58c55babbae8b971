/*
 * Holds one loaded timetable and the lookup maps its entries are joined with, plus an optional
 * second week picked by the user. withOtherWeek merges another model's lookups into a new model
 * rather than changing this one.
 */
package timetablemodel

import java.util.Calendar
import models.ListModel
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * The loaded timetable from [date] on, with what its entries are joined with: the course units
 * ([grades], by unit id), the buildings ([mapOfArsClasses], by building id) and the people named
 * on the activities ([listOfEvents]). A week picked by the user comes as [otherDate] and
 * [otherTimetables].
 */
class TimetableModel(
    val date: Calendar,
    val timetables: List<Timetable>,
    val grades: Map<String, CourseUnit>,
    val mapOfArsClasses: Map<String, Building>,
    val listOfEvents: List<User>,
    val otherDate: Calendar? = null,
    val otherTimetables: List<Timetable>? = null,
) : ListModel {
    /**
     * A model made by withOtherWeek starts again at zero; the timestamp is not carried over.
     */
    override var lastUpdateTimestampMs: Long = 0

    /**
     * This model with [other]'s timetables as the picked week from [date]. The original date and
     * timetables are kept; on a duplicate key, the other week's unit or building replaces this one's.
     */
    fun withOtherWeek(other: TimetableModel, date: Calendar) = TimetableModel(
        this.date, timetables, grades + other.grades, mapOfArsClasses + other.mapOfArsClasses,
        listOfEvents + other.listOfEvents, date, other.timetables,
    )
}
