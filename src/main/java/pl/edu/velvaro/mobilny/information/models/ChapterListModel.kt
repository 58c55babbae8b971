/*
 * Holds a collection of ChapterItem entries, with a last-update timestamp taken from
 * AttendanceClock.now() at construction.
 */
package pl.edu.velvaro.mobilny.information.models

import clock.AttendanceClock
import app.ui.ListModel
import pl.edu.velvaro.mobilny.base.ModelCollection
import chapters.ChapterItem

data class ChapterListModel(
    override var lastUpdateTimestampMs: Long = AttendanceClock.now()
) : ListModel, ModelCollection<ChapterItem>() {
    companion object
}
