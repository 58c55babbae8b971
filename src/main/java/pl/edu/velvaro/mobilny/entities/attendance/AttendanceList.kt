package pl.edu.velvaro.mobilny.entities.attendance

import time.AttendanceClock
import app.ui.ListModel
import serialization.ApiName
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Contains generic information about an attendance list.
 */
data class AttendanceList(
	@ApiName("id") private val apiId: ApiField<String> = ApiField.EMPTY,
	@ApiName("date") private val apiDate: ApiField<String> = ApiField.EMPTY,
	@ApiName("mode") private val apiMode: ApiField<AttendanceListMode> = ApiField.EMPTY,
	@ApiName("owner") private val apiOwner: ApiField<User> = ApiField.EMPTY,
	@ApiName("course_unit") private val apiCourseUnit: ApiField<CourseUnit> = ApiField.EMPTY,
	@ApiName("group_number") private val apiGroupNumber: ApiField<String> = ApiField.EMPTY,
	override var lastUpdateTimestampMs: Long = AttendanceClock.nowMs(),
) : ListModel {
	companion object Selector : pl.edu.velvaro.mobilny.entities.Selectable<AttendanceList, Selector>() {
		/**
		 * Title: ID
		 */
		val id = simpleSelector(AttendanceList::apiId)

		/**
		 * Title: Date
		 */
		val date = simpleSelector(AttendanceList::apiDate)

		/**
		 * Title: Mode
		 */
		val mode = simpleSelector(AttendanceList::apiMode)

		/**
		 * Title: Owner
		 */
		val owner = legacySelector(AttendanceList::apiOwner)

		/**
		 * Title: Course unit
		 */
		val courseUnit = legacySelector(AttendanceList::apiCourseUnit)

		/**
		 * Title: Group number
		 */
		val groupNumber = simpleSelector(AttendanceList::apiGroupNumber)
	}

	/**
	 * Title: ID
	 *
	 * Unique identifier for an attendance list
	 */
	val id by apiId

	/**
	 * Title: Date
	 *
	 * Date of the class.
	 */
	val date by apiDate

	/**
	 * Title: Mode
	 *
	 * Categories for class lists.
	 */
	val mode by apiMode

	/**
	 * Title: Owner
	 *
	 * List creator.
	 */
	val owner by apiOwner

	/**
	 * Title: Course unit
	 *
	 * Course unit associated with this class.
	 */
	val courseUnit by apiCourseUnit

	/**
	 * Title: Group number
	 *
	 * Group number of this class.
	 */
	val groupNumber by apiGroupNumber
}
