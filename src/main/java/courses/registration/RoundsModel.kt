/*
 * Holds one round list with its update time; timestamp is a read-only alias of
 * lastUpdateTimestampMs.
 */
package courses.registration

import app.ui.ListModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound

data class RoundsModel(
    val rounds: List<RegistrationRound>?,
    override var lastUpdateTimestampMs: Long
) : Serializable, ListModel {
    val timestamp: Long get() = lastUpdateTimestampMs
}
