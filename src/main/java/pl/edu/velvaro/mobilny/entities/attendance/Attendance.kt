package pl.edu.velvaro.mobilny.entities.attendance

import serialization.ApiName
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Every field defaults to ApiField.EMPTY, so an instance can be built from a response holding only
 * some fields; the delegated properties below read through these wrappers.
 */
data class Attendance(
	@ApiName("student") private val apiStudent: ApiField<User> = ApiField.EMPTY,
	@ApiName("attendance_mode") private val apiAttendanceMode: ApiField<AttendanceMode> = ApiField.EMPTY,
	@ApiName("comment") private val apiComment: ApiField<String> = ApiField.EMPTY,
) : Serializable {
	/**
	 * Student uses legacySelector because it holds a nested User, while the mode and comment
	 * fields are plain values and use simpleSelector.
	 */
	companion object Selector : pl.edu.velvaro.mobilny.entities.Selectable<Attendance, Selector>() {
		/**
		 * Title: Student
		 */
		val student = legacySelector(Attendance::apiStudent)

		/**
		 * Title: Attendance mode
		 */
		val attendanceMode = simpleSelector(Attendance::apiAttendanceMode)

		/**
		 * Title: Comment
		 */
		val comment = simpleSelector(Attendance::apiComment)
	}

	/**
	 * Title: Student
	 *
	 * Student attending or absent.
	 */
	val student by apiStudent

	/**
	 * Title: Attendance mode
	 *
	 * Ways to be present or absent at classes.
	 */
	val attendanceMode by apiAttendanceMode

	/**
	 * Title: Comment
	 *
	 * Optional teacher's note.
	 */
	val comment by apiComment
}
