/*
 * Exposes a nullable building id for entities tied to buildings.
 */
package pl.edu.velvaro.mobilny.entities

/**
 * An entity placed in a building, so that the buildings of a list can be fetched at once.
 */
interface HasBuildingId {
    val buildingId: String?
}
