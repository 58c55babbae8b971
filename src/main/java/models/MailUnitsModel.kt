/*
 * Screen model for picking a recipient unit and a case category, both keyed by id.
 */
package models

import app.ui.ListModel
import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail
import pl.edu.velvaro.mobilny.units.UnitModel

/** The units a message can go to, the chosen one, and the case categories (addresses) by id. */
data class MailUnitsModel(
    val units: Map<String, UnitModel>,
    val selectedUnitId: String?,
    val categories: Map<String, CaseCategoryEmail>,
) : ListModel {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; starts at zero.
     */
    override var lastUpdateTimestampMs: Long = 0
}
