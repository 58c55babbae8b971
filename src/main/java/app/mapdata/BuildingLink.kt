package app.mapdata

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/** A unit as the map links to it: its id, name and logo. */
data class BuildingLink(
    val id: String?,
    val name: LangDict?,
    val imageUrl: String?,
) : Serializable
