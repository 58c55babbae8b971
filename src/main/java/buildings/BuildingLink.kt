package buildings

import java.io.Serializable
import model.LocalizedText

/** A link on a building's page: a related unit ([unitId]) with its page [url], title and icon. */
class BuildingLink(
    val unitId: String?,
    val url: String,
    val title: LocalizedText?,
    val iconUrl: String?,
) : Serializable
