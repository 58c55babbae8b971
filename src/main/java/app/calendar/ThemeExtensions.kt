package app.calendar

import android.content.Context
import androidx.annotation.AttrRes

/** [ThemeUtils.resolveThemeAttribute] on this context. */
fun Context.resolveThemeAttribute(@AttrRes attr: Int): Int = ThemeUtils.resolveThemeAttribute(this, attr)
