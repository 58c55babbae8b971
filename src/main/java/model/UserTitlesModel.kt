package model

import java.io.Serializable

/**
 * Both parts stay internal, so outside code reads the titles only through fullName.
 */
data class UserTitlesModel(
    /** Ученые степени, звания перед именем. */
    internal val titlesBeforeName: String? = null,
    /** Ученые степени, звания после имени. */
    internal val titlesAfterName: String? = null,
): Serializable {
    /** Все ученые степени и звания, разделенные пробелом. */
    val fullName: String?
        get() = when {
            // Both present gives "before after", joined by one space. One present gives that one
            // alone. Neither present gives null, never an empty string.
            titlesBeforeName != null && titlesAfterName != null -> "$titlesBeforeName $titlesAfterName"
            titlesBeforeName != null -> titlesBeforeName
            titlesAfterName != null -> titlesAfterName
            else -> null
        }

    fun asText(): String? = fullName
}
