package pl.edu.velvaro.mobilny.units

import app.ui.ListModel
import app.ui.units.BuildingModel
import model.LocalizedText

/** A unit (faculty) as its screen shows it: name, address, logo, phones (number, comment) and buildings. */
class UnitModel(
    val name: LocalizedText?,
    val address: String?,
    private val logoUrl: String?,
    val phoneNumbers: List<Pair<String?, String?>>,
    val buildings: List<BuildingModel>?,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel {
    fun imageUrl(): String? = logoUrl
}
