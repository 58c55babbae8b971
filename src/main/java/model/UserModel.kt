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
        )

        fun current() = current
    }
}
