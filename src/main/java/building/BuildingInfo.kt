package building

/** The map's building ([app.mapdata.BuildingInfo]) under the name the map's click listeners import. */
typealias BuildingInfo = app.mapdata.BuildingInfo
