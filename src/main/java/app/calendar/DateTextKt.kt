package app.calendar

import android.annotation.SuppressLint
import app.settings.LanguageSettings
import model.LocalizedText
import pl.edu.velvaro.mobilny.entities.LangDict
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun formatDate(time: Date, dateFormat: String): String {
    // Uses a fixed English locale so month and day names do not follow the device language.
    @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat(dateFormat, Locale.ENGLISH)
    return sdf.format(time)
}

/** This date in [dateFormat] (see [formatDate]). */
@JvmName("formatDateOf")
fun Date.formatDate(dateFormat: String): String = formatDate(this, dateFormat)

/**
 * Formats are tried in order with strict parsing. The first one that parses wins, and null means
 * none matched.
 */
fun String.parseWithFormats(tryFormats: List<String>): Calendar? {
    tryFormats.forEach { format ->
        try {
            val sdf = SimpleDateFormat(format, Locale.ENGLISH).also {
                it.isLenient = false
            }
            return Calendar.getInstance().also {
                it.time = sdf.parse(this)!!
            }
        } catch (ignored: ParseException) {
        }
    }
    return null
}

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

/** The text of this dictionary in the application language (see [getLocalizedText]). */
@JvmName("localizedTextOf")
fun LangDict?.getLocalizedText(): String = getLocalizedText(this)
