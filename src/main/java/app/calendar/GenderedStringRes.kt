/*
 * Pairs a male and a female string resource and picks one by the user's gender.
 */
package app.calendar

import androidx.annotation.StringRes
import model.UserModel

data class GenderedStringRes(
    @StringRes val maleStringRes: Int,
    @StringRes val femaleStringRes: Int
) {

    fun select(user: UserModel): Int =
        if (user.isMale()) maleStringRes else femaleStringRes
}
