/*
 * Maps each listed attendance mode to gendered status string resources, looked up first by mode
 * and then by gender.
 */
package app.attendance.ui

import model.UserModel.UserModelEnums.Gender
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

object AttendanceModeLabels {
    /**
     * The inner key is Gender?, but no entry uses null, so a null gender or a mode missing here
     * yields null from get. For example, REMOTE then FEMALE gives
     * R.string.attendance_status_remote_female.
     */
    val labelsByModeAndGender: Map<AttendanceMode, Map<Gender?, Int>> = mapOf(
        AttendanceMode.INTRAMURAL to mapOf(
            Gender.MALE to R.string.attendance_status_intramural_male,
            Gender.FEMALE to R.string.attendance_status_intramural_female
        ),
        AttendanceMode.REMOTE to mapOf(
            Gender.MALE to R.string.attendance_status_remote_male,
            Gender.FEMALE to R.string.attendance_status_remote_female
        ),
        AttendanceMode.JUSTIFIED_ABSENCE to mapOf(
            Gender.MALE to R.string.attendance_status_justified_absence_male,
            Gender.FEMALE to R.string.attendance_status_justified_absence_female
        ),
        AttendanceMode.ABSENCE to mapOf(
            Gender.MALE to R.string.attendance_status_absence_male,
            Gender.FEMALE to R.string.attendance_status_absence_female
        ),
        AttendanceMode.PRESENCE to mapOf(
            Gender.MALE to R.string.attendance_status_presence_male,
            Gender.FEMALE to R.string.attendance_status_presence_female
        )
    )
}
