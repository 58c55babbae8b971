/*
 * Maps a class-type code to a timetable strip color: the code's prefix picks a color resource,
 * which is then resolved against the given context.
 */
package app.ui.listeners

import android.content.Context
import androidx.core.content.ContextCompat
import pl.edu.velvaro.mobilny.R

class ColorResolver : (String?, Context) -> Int {
    override fun invoke(suffix: String?, context: Context): Int {
        val colorResId = suffix?.let {
            when {
                it.contains(Regex("^WYK")) -> R.color.timetableLectureStrip
                it.contains(Regex("^CW")) -> R.color.timetableClassesStrip
                it.contains(Regex("^LAB")) -> R.color.timetableLaboratoryStrip
                // Anchored regexes make contains a prefix test, so "SEM1" and "PSEM" match, while
                // "KON" must match exactly; null or unmatched codes get the primary strip.
                it == "KON" || it.contains(Regex("^P?SEM")) -> R.color.timetableExerciseStrip
                else -> R.color.timetablePrimaryStrip
            }
        } ?: R.color.timetablePrimaryStrip

        return ContextCompat.getColor(context, colorResId)
    }
}
