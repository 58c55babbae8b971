package pl.edu.velvaro.mobilny.entities.attendance

import serialization.ApiName

/**
 * Categories for class lists.
 */
enum class AttendanceListMode : pl.edu.velvaro.mobilny.entities.ApiEnum<AttendanceListMode> {
	/**
	 * Title: Intramural
	 *
	 * Class requiring in-person presence.
	 */
	@ApiName("intramural")
	INTRAMURAL,

	/**
	 * Title: Remote
	 *
	 * Class conducted online.
	 */
	@ApiName("remote")
	REMOTE,

	/**
	 * Title: Hybrid
	 *
	 * Class conducted both in-person and online.
	 */
	@ApiName("hybrid")
	HYBRID,
}
