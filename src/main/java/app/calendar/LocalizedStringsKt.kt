package app.calendar

import android.content.Context
import app.settings.LanguageSettings
import model.LocalizedText
import model.UserModel
import pl.edu.velvaro.mobilny.entities.LangDict

fun Context.getGenderedString(user: UserModel, res: GenderedStringRes): String =
    getString(
        when (user.isMale()) {
            true -> res.maleStringRes
            false -> res.femaleStringRes
        }
    )

// Prefers the text in the current language and falls back to the other one
fun localizeOrDefault(default: String, value: LocalizedText?): String {
    if (value == null) return default


    val lang = LanguageSettings.language

    val value1 = value?.pl
    val value2 = value?.en

    val value = if (
        if (lang == LocalizedText.Language.LANG_PL) (value1 == null || value1.isEmpty()) && value2 != null
        else value2 != null && value2.isNotEmpty() || value1 == null
    ) {
        value2
    } else value1

    if(value != null) {
        return value
    } else return default
}


