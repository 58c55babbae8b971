/*
 * Shares one selector instance that yields a user's email, possibly null, as a sort key.
 */
package app.dorrolio

import model.UserModel

class UserEmailFunction : Function1<UserModel, Comparable<*>?> {
    override fun invoke(it: UserModel): Comparable<*>? {
        return it.email
    }

    companion object {
        val instance = UserEmailFunction()
    }
}
