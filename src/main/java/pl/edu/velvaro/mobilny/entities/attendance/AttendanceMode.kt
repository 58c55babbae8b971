package pl.edu.velvaro.mobilny.entities.attendance

import serialization.ApiName

/**
 * Ways to be present or absent at classes.
 */
enum class AttendanceMode : pl.edu.velvaro.mobilny.entities.ApiEnum<AttendanceMode> {
	/**
	 * Title: Intramural
	 *
	 * In-person.
	 */
	@ApiName("intramural")
	INTRAMURAL,

	/**
	 * Title: Remote
	 *
	 * Participation online.
	 */
	@ApiName("remote")
	REMOTE,

	/**
	 * Title: Justified absence
	 *
	 * Absence excused.
	 */
	@ApiName("justified_absence")
	JUSTIFIED_ABSENCE,

	/**
	 * Title: Absence
	 *
	 * Not present.
	 */
	@ApiName("absence")
	ABSENCE,

	/**
	 * Title: Presence
	 *
	 * Present.
	 */
	@ApiName("presence")
	PRESENCE,
}
