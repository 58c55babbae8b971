package model

import java.io.Serializable

/**
 * The signed-in user as the features see them: student status (0 none, 1 inactive, 2 active) and
 * the number of employee roles, and sex.
 */
data class UserModel(
    val studentStatus: Int = 0,
    val employeeRoles: Int = 0,
    /** The API's sex of the user: "M" or "K". */
    val sex: String? = null,
) : Serializable {
    fun hasStudentAccess() = studentStatus > 0

    fun isMale() = sex == "M"

    companion object {
        var current: UserModel? = null

        fun current() = current
    }
}
