package pl.edu.velvaro.mobilny.entities.geo

import java.io.Serializable

data class Room(
    var id: String? = null,
    var number: String? = null,
    var building: Building? = null,
) : Serializable
