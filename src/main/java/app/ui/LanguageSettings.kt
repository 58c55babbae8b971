/*
 * Holds the language for the whole process: getLanguageCode returns "pl" only for LANG_PL and "en"
 * for every other language.
 */
package app.ui

import model.LocalizedText.Language

object LanguageSettings {
    var language: Language = Language.LANG_PL
    val themeColors: MutableMap<String, Int> = mutableMapOf("default" to 0xFF273563.toInt())

    fun getLanguageCode(): String = when (language) {
        Language.LANG_PL -> "pl"
        else -> "en"
    }
}
