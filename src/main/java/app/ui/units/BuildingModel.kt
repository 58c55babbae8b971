/*
 * Serializable building record whose fields all default to null, except markerColor, which
 * defaults to 0.
 */
package app.ui.units

import java.io.Serializable

import model.LocalizedText
import model.LocationModel

data class BuildingModel(
        val id: String? = null,
        val erpId: String? = null,
        val name: LocalizedText? = null,
        val campusName: LocalizedText? = null,
        val postalAddress: String? = null,
        val location: LocationModel? = null,
        val markerColor : Int = 0
) : Serializable
