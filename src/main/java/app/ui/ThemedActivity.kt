/*
 * A base activity that applies the saved language, night mode and accent theme before the normal
 * activity setup runs. LocaleUpdater reads the "language" preference into LanguageSettings and
 * into the default Locale and resource configuration. onCreate then reads "accent_color" and
 * "app_theme" and calls super.onCreate last.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import ui.dialog.AccentColor
import model.LocalizedText.Language
import pl.edu.velvaro.mobilny.R

abstract class ThemedActivity : AppCompatActivity() {
    object LocaleUpdater {
        fun applyLanguage(context: Context) {
            val savedLanguageCode = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("language", java.util.Locale.getDefault().language)!!
            // Only "pl" maps to Polish and "en" to English; any other code, such as "de", becomes
            // LANG_EN, but the Locale below is still built from the raw code.
            LanguageSettings.language = when (savedLanguageCode) {
                "pl" -> Language.LANG_PL
                "en" -> Language.LANG_EN
                else -> Language.LANG_EN
            }
            val config: Configuration = context.resources.configuration
            val locale = java.util.Locale(savedLanguageCode)
            java.util.Locale.setDefault(locale)
            config.setLocale(locale)
            context.createConfigurationContext(config)
            context.resources.updateConfiguration(config, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The language and theme are set before super.onCreate so that the views inflated from
        // then on pick them up.
        LocaleUpdater.applyLanguage(this)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val colorName = prefs.getString("accent_color", AccentColor.RED.name)!!
        // valueOf throws IllegalArgumentException if the stored name matches no AccentColor
        // constant.
        val color = AccentColor.valueOf(colorName)
        // Any value other than "dark" or "light", including the default "systemDefault", follows
        // the system setting.
        val theme = prefs.getString("app_theme", "systemDefault")
        val isDarkMode = theme == "dark"
        val isLightMode = theme == "light"
        // setDefaultNightMode applies to the whole app, not only to this activity.
        AppCompatDelegate.setDefaultNightMode(
            when {
                isDarkMode -> AppCompatDelegate.MODE_NIGHT_YES
                isLightMode -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            })
        // Each AccentColor maps to its own AppTheme style; with no else branch, a new constant
        // would have to be added here before this compiles.
        setTheme(
            when (color) {
                AccentColor.RED -> R.style.AppTheme_Red
                AccentColor.BLUE -> R.style.AppTheme_Blue
                AccentColor.PURPLE -> R.style.AppTheme_Purple
                AccentColor.GREEN -> R.style.AppTheme_Green
                AccentColor.PINK -> R.style.AppTheme_Pink
            })

        super.onCreate(savedInstanceState)
    }

    companion object {
        const val FLAG_NONE: Int = 0b0
    }
}
