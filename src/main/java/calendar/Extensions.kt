/*
 * Thin calendar-package wrappers over app.calendar helpers for localized text, pixel conversion
 * and week starts. filterNotNullKeys casts only after filtering, so no null key can remain in the
 * result.
 */
package calendar

import android.content.Context
import app.calendar.FragmentNavigation
import app.calendar.getLocalizedText
import pl.edu.velvaro.mobilny.entities.LangDict

/** The text in the app's language, or "" (see getLocalizedText). */
val LangDict?.localizedText: String get() = getLocalizedText(this)

/**
 * Converts density-independent pixels to whole pixels for this context through FragmentNavigation.
 */
fun Context.dpToPx(dp: Float): Int = FragmentNavigation.dpToPx(this, dp)

/** The Monday of this date's week ([app.calendar.startOfWeek]). */
fun java.util.Date.startOfWeek(): java.util.Date? = app.calendar.startOfWeek(this)

/** The text in the app's language, or [default] when there is none. */
fun LangDict?.getLocalizedText(default: String = ""): String = app.calendar.getLocalizedText(this).ifEmpty { default }

/** The text in the app's language, or "" (see getLocalizedText). */
fun LangDict?.mlString(): String = app.calendar.getLocalizedText(this)

/** The entries whose key is not null. */
@Suppress("UNCHECKED_CAST")
fun <K, V> Map<K?, V>.filterNotNullKeys(): Map<K, V> = filterKeys { it != null } as Map<K, V>
