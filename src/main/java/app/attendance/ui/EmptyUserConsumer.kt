/*
 * A UserModel callback whose invoke ignores its argument and does nothing.
 */
package app.attendance.ui

import model.UserModel

internal object EmptyUserConsumer : (UserModel) -> Unit {
	override fun invoke(user: UserModel) {}
}
