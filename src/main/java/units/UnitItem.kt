package units

import java.io.Serializable
import model.LocalizedText

/** A unit an employee works in, as a search row's detail: the unit and the position held there. */
data class UnitItem(val id: String?, val primary: LocalizedText?, val secondary: LocalizedText?) : Serializable
