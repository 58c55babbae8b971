package pl.edu.velvaro.mobilny.entities

/** An entity placed in a building. */
interface HasBuildingId {
    val buildingId: String?
}
