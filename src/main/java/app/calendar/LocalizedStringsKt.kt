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

@JvmName("getGenderedStringOf")
fun getGenderedString(context: Context, user: UserModel, res: GenderedStringRes): String =
    context.getGenderedString(user, res)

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

/** [localizeOrDefault] for the API's dictionaries. */
fun localizeOrDefault(default: String, value: LangDict?): String =
    if (value == null) default else localizeOrDefault(default, LocalizedText(value.pl, value.en))

/** The text in the app's language, as getLocalizedText gives it. */
val LangDict?.localizedText: String @JvmName("localizedTextOf") get() = getLocalizedText(this)

/** The text of this dictionary in the application language (see [getLocalizedText]). */
@JvmName("getLocalizedTextOf")
fun LangDict?.getLocalizedText(): String = getLocalizedText(this)

//zwraca nazwę
fun getLocalizedText(defaultStrObj: LangDict?): String {
    var value1 = defaultStrObj?.pl
    val value2 = defaultStrObj?.en


    val language = LanguageSettings.language
    val result = (
            if(
                if (language == LocalizedText.Language.LANG_PL) (value1 == null || value1.isEmpty()) && value2 != null
                else value2 != null && value2.isNotEmpty() || value1 == null
    ) value2 else value1) ?: ""

    return result
}

/** The app's own two-language text in the app's language (see [localizeOrDefault]), or "". */
@JvmName("getLocalizedTextOfText")
fun LocalizedText?.getLocalizedText(): String = localizeOrDefault("", this)

/** The text in the app's language, chosen as [getLocalizedText] chooses it for a [LangDict]. */
fun getLocalizedText(text: LocalizedText?): String = localizeOrDefault("", text)

/** The text in the app's language, or [default] (see [localizeOrDefault]). */
fun LocalizedText?.localizeOrDefault(default: String): String = localizeOrDefault(default, this)

/** This file's texts under the name the dashboard's exam report action reads them by. */
object LocalizedStringsKt {
    fun getLocalizedText(text: LangDict?): String = app.calendar.getLocalizedText(text)
}
