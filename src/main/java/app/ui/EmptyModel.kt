/*
 * A ListModel with no content that holds only its update timestamp, zero by default.
 */
package app.ui

data class EmptyModel(override var lastUpdateTimestampMs: Long = 0) : ListModel
