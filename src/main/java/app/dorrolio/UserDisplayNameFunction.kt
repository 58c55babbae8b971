/*
 * Shares one selector instance that yields a user's display name as a sort key.
 */
package app.dorrolio

import model.UserModel

class UserDisplayNameFunction : Function1<UserModel, Comparable<*>?> {
    override fun invoke(it: UserModel): Comparable<*>? {
        return it.displayName()
    }

    companion object {
        val instance = UserDisplayNameFunction()
    }
}
