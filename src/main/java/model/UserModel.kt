package model

import java.io.Serializable

/**
 * The signed-in user as the features see them: student status (0 none, 1 inactive, 2 active) and
 * the number of employee roles.
 */
data class UserModel(
    val studentStatus: Int = 0,
    val employeeRoles: Int = 0,
    val gender: UserModelEnums.Gender? = null,
) : Serializable {
    fun hasStudentAccess() = studentStatus > 0

    fun isMale() = gender == UserModelEnums.Gender.MALE

    object UserModelEnums {
        enum class Gender { MALE, FEMALE }
    }

    companion object {
        var current: UserModel? = null

        fun current() = current
    }
}
