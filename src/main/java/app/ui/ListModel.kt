/*
 * Serializable list content that records when it was last updated.
 */
package app.ui

import java.io.Serializable

interface ListModel : Serializable {
    var lastUpdateTimestampMs: Long
}
