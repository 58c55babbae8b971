/*
 * A RelativeLayout that shows a column of hour strings in one centred TextView, with a thin
 * vertical divider on its right edge. Colours come from theme attributes. setCurrentHour switches
 * the text between the normal colour and the current-hour colour. setFrame positions the label
 * inside its parent using its size and top-left margins.
 */
package timetable.cells

import pl.edu.velvaro.mobilny.R
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.FragmentNavigation
import app.calendar.ThemeUtils

class HourLabelView(context: Context) : RelativeLayout(context, null, 0) {
    private val hourText: TextView

    init {
        hourText = TextView(context)
        // Hides this label and all its children from accessibility services.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        val colDivider = View(context).apply {
            // The divider needs an id so the text's LEFT_OF rule can point to it.
            id = generateViewId()
            setBackgroundColor(ThemeUtils.resolveThemeAttribute(context, R.attr.grid_line_color))
        }
        // The divider is 2dp wide, converted to pixels, spans the full height and sits against the
        // right edge.
        addView(colDivider, LayoutParams(FragmentNavigation.dpToPx(context, 2f), LayoutParams.MATCH_PARENT).apply {
            addRule(ALIGN_PARENT_RIGHT)
        })

        hourText.apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The text is bounded by the parent's left edge and the divider on its right.
                addRule(ALIGN_PARENT_LEFT)
                addRule(LEFT_OF, colDivider.id)
                addRule(CENTER_IN_PARENT)
            }
            gravity = Gravity.CENTER
            setTextColor(ThemeUtils.resolveThemeAttribute(context, R.attr.hour_label_text_color))
        }
        addView(hourText)
    }

    fun setHours(hours: List<String>) {
        // Each hour goes on its own line; for example, ["8", "9"] becomes "8\n9", and an empty
        // list gives empty text.
        hourText.text = TextUtils.join("\n", hours)
    }

    fun setCurrentHour(isCurrent: Boolean) {
        hourText.setTextColor(
            ThemeUtils.resolveThemeAttribute(
                context,
                if (isCurrent) {
                    R.attr.timetable_current_hour_color
                } else {
                    R.attr.hour_label_text_color
                }
            )
        )
    }

    fun setFrame(rect: Rect) {
        // As in EntryView.setFrame, the parent must supply MarginLayoutParams, or this cast
        // throws.
        val layoutParams = layoutParams as MarginLayoutParams
        layoutParams.width = rect.right - rect.left
        layoutParams.height = rect.bottom - rect.top
        layoutParams.setMargins(rect.left, rect.top, 0, 0)
        setLayoutParams(layoutParams)
    }

}
