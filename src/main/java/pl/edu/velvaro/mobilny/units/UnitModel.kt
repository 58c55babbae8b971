/*
 * Holds one unit as the unit screen and the mail recipient list use it. fromUnit makes the
 * recipient form, which has no phones or buildings.
 */
package pl.edu.velvaro.mobilny.units

import app.calendar.localizeOrDefault
import app.ui.ListModel
import app.ui.units.BuildingModel
import model.LocalizedText
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A unit (faculty) as its screen shows it: name, address, logo, phones (number, comment) and
 * buildings; as a mail recipient also its id and address, ordered by name.
 */
class UnitModel(
    val name: LocalizedText?,
    val address: String?,
    private val logoUrl: String?,
    val phoneNumbers: List<Pair<String?, String?>>,
    val buildings: List<BuildingModel>?,
    override var lastUpdateTimestampMs: Long = 0,
    val id: String? = null,
    val email: String? = null,
) : ListModel, Comparable<UnitModel> {
    fun imageUrl(): String? = logoUrl

    /**
     * A null name localizes to the empty string, so unnamed units sort first.
     */
    override fun compareTo(other: UnitModel) = localizeOrDefault("", name).compareTo(localizeOrDefault("", other.name))

    /**
     * fromUnit takes the first logo URL the map yields and leaves the e-mail unset.
     */
    companion object {
        /** A unit as a mail recipient: its id and name. */
        fun fromUnit(unit: Unit) =
            UnitModel(LocalizedText(pl = unit.name?.pl, en = unit.name?.en), unit.postalAddress, unit.logoUrls?.values?.firstOrNull(), emptyList(), null, id = unit.id)
    }
}

/** [UnitModel] under its other name. */
typealias Unit2 = UnitModel
