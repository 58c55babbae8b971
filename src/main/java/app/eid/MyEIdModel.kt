/*
 * Serializable ListModel wrapping a User, timestamped by default with its creation time in
 * milliseconds.
 */
package app.eid

import models.ListModel
import java.io.Serializable
import java.util.Date
import pl.edu.velvaro.mobilny.entities.users.User

data class MyEIdModel(
    val user: User,
    override var lastUpdateTimestampMs: Long = Date().time
) : Serializable, ListModel
