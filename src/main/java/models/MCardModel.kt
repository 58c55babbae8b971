/*
 * Screen model pairing the newest card with the mCard state.
 */
package models

import app.ui.ListModel
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.MCard

/** The mCard screen's data: the newest student card (null when there is none) and the mCard state. */
data class MCardModel(val card: Card?, val mCard: MCard) : ListModel {
    /**
     * Declared in the body, so equals and copy ignore it; starts at zero.
     */
    override var lastUpdateTimestampMs: Long = 0
}
