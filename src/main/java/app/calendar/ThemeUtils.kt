package app.calendar

import android.content.Context
import android.util.TypedValue

import androidx.annotation.AttrRes

object ThemeUtils {
    /**
     * Resolves a theme attribute.
     *
     * @param context The context
     * @param attr The attribute id (ex. R.attr.colorPrimary)
     * @return The data of the resolved value
     */
    fun resolveThemeAttribute(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
