package app.map

/** The map sheet's building: [app.mapdata.BuildingInfo] under the name the sheet's code uses. */
typealias MapItem = app.mapdata.BuildingInfo
