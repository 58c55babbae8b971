/*
 * Immutable snapshot of a person, built from an API User by fromUser or directly with named
 * fields. Its helpers derive roles, gender, names and keys from those fields. One signed-in user
 * is held in the companion's current, which instance, current() and currentUser() all share.
 * Because lastUpdateTimestampMs is a constructor property, it takes part in equals and copy.
 */
package model

import app.ui.ListModel
import java.io.Serializable
import java.util.Calendar
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.users.User
import timetable.TimetableEntry
import units.UnitItem

/**
 * The signed-in user as the features see them: student status (0 none, 1 inactive, 2 active) and
 * the number of employee roles, and the user's sex as the API gives it ("M" or "F").
 */
data class UserModel(
    val studentStatus: Int = 0,
    val employeeRoles: Int = 0,
    val sex: String? = null,
    val id: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val titles: UserTitlesModel? = null,
    val photos: UserPhotosModel? = null,
    val email: String? = null,
    val mailAvailable: Boolean = false,
    /** How the subtitle is made when there are no titles: 2 = the nickname in the gendered name format. */
    val displayType: Int = 0,
    val nickname: String? = null,
    /** A person's profile (UserDisplayFragment): the API user and what is loaded beside it. */
    val user: User = User(),
    val staffStatus: Int = 0,
    val programmes: List<StudentProgramme> = emptyList(),
    val units: List<WorkUnit> = emptyList(),
    val officeHours: LangDict? = null,
    val alternativeContacts: List<String> = emptyList(),
    val homepageUrl: String? = null,
    val room: Room? = null,
    val examReports: List<ExamReport>? = null,
    /** The person's course tests (as an examinee). */
    val garleZo: List<CourseTest>? = null,
    val courses: List<CourseItem> = emptyList(),
    /** This week's and next week's activities; 0 when the person has no timetable to show. */
    val timetable: List<TimetableEntry> = emptyList(),
    val timetableMode: Int = 0,
    val selectedWeek: Calendar? = null,
    val selectedWeekTimetable: List<TimetableEntry>? = null,
    /** An employee's units with the positions held there (search rows). */
    val details: List<UnitItem> = emptyList(),
    /** Whether the user leads the class group in whose participants the user is listed. */
    val leader: Boolean = false,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel, Comparable<UserModel> {
    /** A unit the person works in, with the position held there. */
    data class WorkUnit(val unitId: String?, val name: LangDict?, val description: LangDict?, val logoUrl: String?) : Serializable

    /** A course edition the person teaches. */
    data class CourseItem(val courseId: String?, val termId: String?, val courseName: LangDict?) : Serializable

    /**
     * The same value as id, under another name for callers that read userId.
     */
    val userId: String? get() = id

    /** An active student or an active employee. */
    fun isActive() = studentStatus == 2 || staffStatus == 2

    /**
     * Any status above 0 counts, so an inactive student (1) has access too: status 1 gives true,
     * and 0 gives false.
     */
    fun hasStudentAccess() = studentStatus > 0

    /**
     * Maps the API's sex code. Anything other than exactly "M" or "F", including null or
     * lowercase, gives null.
     */
    val gender: UserModelEnums.Gender?
        get() = when (sex) {
            "M" -> UserModelEnums.Gender.MALE
            "F" -> UserModelEnums.Gender.FEMALE
            else -> null
        }

    /**
     * True only for "M". A null or unknown sex is not male either, so false here does not mean
     * female.
     */
    fun isMale() = sex == "M"

    /**
     * fromUser sets employeeRoles to the number of employment positions, so a single position
     * already makes a staff member.
     */
    fun isStaff() = employeeRoles > 0

    /**
     * Returns the leader flag as it was given; nothing here derives it.
     */
    fun isLeader() = leader

    /** By last name, then first name. */
    override fun compareTo(other: UserModel): Int =
        compareValuesBy(this, other, { it.lastName }, { it.firstName })

    /** A new grade is told to a student as the student's own result. */
    fun showPassedMessage() = hasStudentAccess()

    /**
     * Joins the names that are present with one space: first "X" with last null gives "X", and
     * both null give an empty string.
     */
    val fullName: String get() = listOfNotNull(firstName, lastName).joinToString(" ")

    /**
     * fullName() and displayName() both return this same joined string.
     */
    fun fullName() = fullName

    fun displayName() = fullName

    /** The line under the name on the user card: the university e-mail. */
    fun getSubtitle(): String? = email

    /** Shown as a student (rather than an employee) where no titles are given. */
    val isStudentRole: Boolean get() = hasStudentAccess()

    /** Picks the colour of the initials circle: the same user always gets the same colour. */
    val colorKey: String? get() = id

    /** The user's id at the university (hashed into the crash reports' user id). */
    val universityId: String? get() = id

    /** The account the chat signs in with: the user's university e-mail. */
    val account: String? get() = email

    /** The first letters of the first and last name, e.g. "AN". */
    fun initials(): String = listOfNotNull(firstName, lastName).mapNotNull { it.firstOrNull() }.joinToString("")

    /**
     * Holds the Gender enum that the gender property returns.
     */
    object UserModelEnums {
        enum class Gender { MALE, FEMALE }
    }

    /**
     * fromUser maps missing statuses to 0, sets employeeRoles to the number of employment
     * positions, and marks mail available whenever an e-mail exists; nickname, displayType and the
     * profile fields keep their defaults. For example, a User with two positions and no student
     * status gives employeeRoles 2 and studentStatus 0, so isStaff is true and hasStudentAccess is
     * false.
     */
    companion object {
        /**
         * One shared slot for the signed-in user, read and written through instance, current() and
         * currentUser(); it is null until something sets it.
         */
        var current: UserModel? = null

        /** The user as the API gives it. */
        fun fromUser(user: User) = UserModel(
            studentStatus = user.studentStatus ?: 0,
            employeeRoles = user.employmentPositions?.size ?: 0,
            staffStatus = user.staffStatus ?: 0,
            sex = user.sex,
            id = user.id,
            firstName = user.firstName,
            lastName = user.lastName,
            titles = user.titles?.let { UserTitlesModel(it.before, it.after) },
            photos = user.photoUrls?.let { UserPhotosModel(it.photo50x50, it.photo100x100, it.photo100x125, it.photo200x200, photo400x500 = it.photo400x500) },
            email = user.email,
            mailAvailable = user.email != null,
        )

        /**
         * current() and currentUser() both just return current.
         */
        fun current() = current

        fun currentUser() = current

        /** The startup sync's name for [current]. */
        var instance: UserModel?
            get() = current
            set(value) { current = value }

        /** The session store's key for the signed-in user. */
        const val key = session.UserSession.userKey
    }
}
