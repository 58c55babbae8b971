/*
 * Serializable flat list of ModelHolder entries whose timestamp defaults to the construction time.
 */
package app.model

import app.ui.ListModel
import java.io.Serializable
import java.util.Date

data class SurveysListModel(
    val surveys: MutableList<ModelHolder>,
    override var lastUpdateTimestampMs: Long = Date().time
) : Serializable, ListModel {
    /**
     * Gives an empty mutable list.
     */
    constructor() : this(mutableListOf())

    companion object
}
