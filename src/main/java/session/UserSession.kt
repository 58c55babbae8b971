/*
 * A process-wide holder; cachedUser starts null and lives only in memory for the running process.
 */
package session

import pl.edu.velvaro.mobilny.entities.users.User

/** The signed-in user of this session. */
object UserSession {
    /** The AppState key of the session's user. */
    const val userKey = "session_user"

    var cachedUser: User? = null
}
