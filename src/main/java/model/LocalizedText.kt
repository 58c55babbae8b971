/*
 * Serializable pair of Polish and English strings; either may be null.
 */
package model

import java.io.Serializable

/** A text in the app's two languages. */
data class LocalizedText(val pl: String? = null, val en: String? = null) : Serializable {
    enum class Language {
        LANG_PL, LANG_EN
    }
}
