/*
 * JUnit rule: English texts for the test's duration, then the earlier language restored.
 */
package pl.edu.velvaro.mobilny

import app.ui.LanguageSettings
import model.LocalizedText
import org.junit.rules.ExternalResource

/** The API's texts in English during a test; the language is put back after it. */
class EnglishTexts : ExternalResource() {
    private var language = LanguageSettings.language

    override fun before() {
        // Read again at start, so after() restores the language in force then rather than at
        // construction.
        language = LanguageSettings.language
        LanguageSettings.language = LocalizedText.Language.LANG_EN
    }

    override fun after() {
        LanguageSettings.language = language
    }
}
