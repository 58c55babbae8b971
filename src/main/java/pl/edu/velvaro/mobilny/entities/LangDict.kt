/*
 * Holds one text in English and Polish; either may be null.
 */
package pl.edu.velvaro.mobilny.entities

import java.io.Serializable

data class LangDict(
    var en: String? = null,
    var pl: String? = null,
): Serializable
