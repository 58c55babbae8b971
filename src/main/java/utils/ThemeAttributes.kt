/*
 * Resolves a theme attribute through ThemeUtils, both as an extension and as a plain function.
 */
package utils

import android.content.Context
import androidx.annotation.AttrRes
import app.calendar.ThemeUtils

/** The data of the theme attribute [attr] in this context's theme. */
fun Context.resolveThemeAttribute(@AttrRes attr: Int): Int = ThemeUtils.resolveThemeAttribute(this, attr)

/**
 * The distinct JVM name avoids a signature clash with the extension above.
 */
@JvmName("resolveThemeAttributeOf")
fun resolveThemeAttribute(context: Context, @AttrRes attr: Int): Int = ThemeUtils.resolveThemeAttribute(context, attr)
