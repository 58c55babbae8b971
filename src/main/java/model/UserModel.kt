package model

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.users.User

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
) : Serializable {
    fun hasStudentAccess() = studentStatus > 0

    val gender: UserModelEnums.Gender?
        get() = when (sex) {
            "M" -> UserModelEnums.Gender.MALE
            "F" -> UserModelEnums.Gender.FEMALE
            else -> null
        }

    fun isMale() = sex == "M"

    fun isStaff() = employeeRoles > 0

    /** A new grade is told to a student as the student's own result. */
    fun showPassedMessage() = hasStudentAccess()

    val fullName: String get() = listOfNotNull(firstName, lastName).joinToString(" ")

    fun fullName() = fullName

    fun displayName() = fullName

    /** Picks the colour of the initials circle: the same user always gets the same colour. */
    val colorKey: String? get() = id

    /** The user's id at the university (hashed into the crash reports' user id). */
    val universityId: String? get() = id

    /** The account the chat signs in with: the user's university e-mail. */
    val account: String? get() = email

    /** The first letters of the first and last name, e.g. "AN". */
    fun initials(): String = listOfNotNull(firstName, lastName).mapNotNull { it.firstOrNull() }.joinToString("")

    object UserModelEnums {
        enum class Gender { MALE, FEMALE }
    }

    companion object {
        var current: UserModel? = null

        /** The user as the API gives it. */
        fun fromUser(user: User) = UserModel(
            studentStatus = user.studentStatus ?: 0,
            sex = user.sex,
            id = user.id,
            firstName = user.firstName,
            lastName = user.lastName,
            titles = user.titles?.let { UserTitlesModel(it.before, it.after) },
            photos = user.photoUrls?.let { UserPhotosModel(it.photo50x50, it.photo100x100, it.photo100x125, it.photo200x200, photo400x500 = it.photo400x500) },
            email = user.email,
            mailAvailable = user.email != null,
        )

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
