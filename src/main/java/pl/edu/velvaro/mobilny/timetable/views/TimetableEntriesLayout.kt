/*
 * Lays out timetable entries in a vertical time column. Each LayoutGroup of overlapping entries is
 * placed in one of two ways: side by side in columns, or stacked at full width. It is stacked when
 * it has more columns than fit or when an entry needs more height than its time span, and stacking
 * also merges the HourGrid's visible hour rows it covers. relayout makes two passes over
 * conflicts: the first picks a mode and calls spread on the SlotTimeline for every group, and the
 * second reads the timeline to set each entry's frame. onLayout reruns it when the width changes,
 * and onMeasure takes the view's height from the timeline.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import android.widget.RelativeLayout
import app.calendar.FragmentNavigation
import app.calendar.Logger
import timetable.cells.EntryView
import timetable.cells.MeasurableSlot
import kotlin.math.max
import app.ui.listeners.TimetableStyleable
import app.schedule.HourGrid
import app.schedule.LayoutGroup
import app.schedule.SlotTimeline

class TimetableEntriesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : RelativeLayout(context, attrs, 0) {

    var firstHour = 0
    var lastHour = 0

    var dayColumns: HourGrid? = null
    var timeScale: SlotTimeline? = null
    private var lastWidth = 0

    private var maxColumnsCache: Int? = null
    /**
     * Counts how many sample-entry widths fit in the padded width, never fewer than 1, and caches
     * the count until relayout clears it; 960 px of content and a 300 px sample give 3.
     */
    private fun getMaxColumns(): Int = maxColumnsCache ?: run {
        val effectiveWidth = max(0, width - paddingStart - paddingEnd).toFloat()
        // EntryView.cachedId is shared across instances, so the sample is measured only while that
        // field is still null.
        if (EntryView.cachedId == null) {
            // measure a sample entry once to learn the minimal column width
            val mockEntry = EntryView(context)
            mockEntry.binding.timeText.text = "00:00-00:00:00"
            // Half of Int.MAX_VALUE is the largest size a MeasureSpec can hold, so AT_MOST with it
            // lets the entry take its natural size.
            mockEntry.measure(
                MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 1, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 1, MeasureSpec.AT_MOST)
            )

            EntryView.cachedId = mockEntry.measuredWidth
        }

        EntryView.cachedId!!.let { max(1, (effectiveWidth / max(1, it)).toInt()) }
            .also { maxColumnsCache = it }
    }

    /**
     * Holds relayout's result for one group: slotWidth is each entry's width, slotHeight is the
     * summed measured height when stacked, and laidOut is true when the group was stacked.
     */
    class ConflictItem(
        val conflict: LayoutGroup,
    ) {
        var slotWidth = 0f
        var slotHeight = 0f
        var laidOut = false
    }

    /**
     * Splits the padded width into columnCount equal parts, never below 1; 960 px in 3 columns
     * gives 320 px each.
     */
    fun columnWidth(columnCount: Int): Float {
        val contentWidth = max(0f, width + 0f - paddingStart - paddingEnd)
        return max(1f, contentWidth / columnCount - 0f)
    }

    var conflicts: List<ConflictItem> = listOf()
    fun relayout() {
        maxColumnsCache = null
        timeScale = SlotTimeline(intervalHeight, firstHour, lastHour, intervalsCount)
        // visibleHours starts as a fresh copy of hours on every call, so merges from earlier runs
        // do not pile up.
        dayColumns?.apply {
            visibleHours = hours.toMutableList()
        }

        removeAllViews()
        conflicts.map { conflictItem -> conflictItem.conflict.columns }
            .flatten()
            .forEach { columnItem ->
                (columnItem.element as? View)?.let { addView(it) }
            }

        conflicts.forEach { conflictItem ->
            val group = conflictItem.conflict
            val columnCount = group.columnCount
            var shouldAlignStacked = columnCount > getMaxColumns()
            var items = group.columns.map { it.element }

            if (!shouldAlignStacked) {
                val width = columnWidth(columnCount)
                // A group that fits in columns is still stacked if any entry's span on the
                // timeline is shorter than its measured height at that column width.
                shouldAlignStacked = items.any { element ->
                    element is MeasurableSlot && (timeScale?.valueAt(element.endDate) ?: 0f) - (timeScale?.valueAt(element.startDate) ?: 0f) < element.measureHeight(
                        width
                    )
                }
            }

            conflictItem.laidOut = shouldAlignStacked

            if (shouldAlignStacked) {
                conflictItem.slotWidth = columnWidth(1)
                val width = conflictItem.slotWidth
                val startMinutes = group.startDate
                val endMinutes = group.endDate
                // Merges the hour rows the group touches into one. With row ends 480, 540, 600,
                // 660 and a group from 500 to 620, startIdx is 1 and endIdx is 3, so two merges
                // fold the last three rows into one. An endIdx of -1 means merging through the
                // last row, and a repeat count of zero or less merges nothing.
                dayColumns?.let { calendar ->
                    val startIdx = calendar.visibleHours.indexOfFirst { it.endMinute > startMinutes }
                    val endIdx = calendar.visibleHours.indexOfFirst { it.endMinute >= endMinutes }
                    val finalEndIdx = if (endIdx == -1) calendar.visibleHours.size - 1 else endIdx

                    if (startIdx != -1) {
                        repeat(finalEndIdx - startIdx) {
                            // index pozostaje ten sam startIdx, bo kolejny element przesuwa się w lewo
                            val first = calendar.visibleHours[startIdx]
                            val second = calendar.visibleHours[startIdx + 1]

                            first.minutes.addAll(second.minutes)
                            calendar.visibleHours.removeAt(startIdx + 1)

                            val log = "merge at index $startIdx"
                            Logger.log(HourGrid::class.simpleName ?: "", log, false)
                        }
                    }
                }

                // The stacked height is the sum of every entry's measured height at full width.
                conflictItem.slotHeight = items.filterIsInstance<MeasurableSlot>()
                    .fold(0f) { sum, it ->
                        sum + it.measureHeight(width)
                    }

                timeScale?.spread(conflictItem.slotHeight, startMinutes, endMinutes)
            } else {
                conflictItem.slotWidth = columnWidth(columnCount)
                items.forEach { element ->
                    if (element is MeasurableSlot) {
                        // slotTop holds the entry's current span (end value minus start value),
                        // which is then passed to spread.
                        val slotTop = (timeScale?.valueAt(element.endDate) ?: 0f) - (timeScale?.valueAt(element.startDate) ?: 0f)
                        timeScale?.spread(slotTop, element.startDate, element.endDate)
                    }
                }
            }
        }

        // Frames are set only after every group has called spread, so each frame reads the
        // timeline as the first pass left it.
        conflicts.forEach { conflictItem ->
            val group = conflictItem.conflict

            if (!conflictItem.laidOut) {
                group.columns.forEach { columnItem ->
                    val element = columnItem.element
                    if (element is MeasurableSlot) {
                        val slotTop = timeScale?.valueAt(element.startDate) ?: 0f
                        val slotBottom = timeScale?.valueAt(element.endDate) ?: 0f
                        // column is 1-based: with 320 px slots, column 3 starts at x 640.
                        val left = (conflictItem.slotWidth + 0f) * (columnItem.column - 1)
                        val right = left + conflictItem.slotWidth - 0f
                        element.setFrame(RectF(left, slotTop, right, slotBottom))
                    }
                }
            } else {
                val top = timeScale?.valueAt(group.startDate) ?: 0f
                val height = (timeScale?.valueAt(group.endDate) ?: 0f) - top
                // Scaling stretches stacked entries to fill the group's span but never shrinks
                // them. A 300 px span over 200 px of entries gives 1.5, and the entries then
                // follow one another from the group's top.
                val scale = max(height / conflictItem.slotHeight, 1f)

                var currentTop: Float = top
                group.columns
                    .forEach { item ->
                        val element = item.element

                        if (element is MeasurableSlot) {
                            val slotHeight = element.measureHeight(conflictItem.slotWidth)
                            val bottom = currentTop + slotHeight * scale
                            element.setFrame(RectF(0f, currentTop, conflictItem.slotWidth, bottom))
                            currentTop = bottom
                        }
                    }
            }
        }

        layoutParams = layoutParams.apply {
            height = timeScale?.valueAt(lastHour)?.toInt() ?: 0
        }
        requestLayout()
    }

    var intervalsCount: Int
    var intervalHeight: Float
    var hoursBefore: Int
    var hoursAfter: Int
    var minEndHour: Int?
    var maxStartHour: Int?

    init {
        val styledAttrs = context.theme.obtainStyledAttributes(
            attrs, TimetableStyleable.entriesLayout, 0, 0
        )

        intervalsCount = styledAttrs.getInt(3, 4)
        intervalHeight = styledAttrs.getDimension(
            2, FragmentNavigation.dpToPx(context, 24f).toFloat()
        )

        hoursBefore = styledAttrs.getInt(1, 1)
        hoursAfter = styledAttrs.getInt(0, 1)
        // -1 marks an unset attribute and becomes null.
        minEndHour = styledAttrs.getInt(5, -1).takeUnless { it == -1 }
        maxStartHour = styledAttrs.getInt(4, -1).takeUnless { it == -1 }
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        val newWidth = right - left
        // Runs relayout only for a new, non-zero width. The requestLayout that relayout makes
        // brings another onLayout with the same width, which then does nothing.
        if (lastWidth != newWidth) {
            lastWidth = newWidth
            if (lastWidth != 0) relayout()
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // Height is always EXACTLY the timeline value at lastHour, or 0 before the first relayout.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(timeScale?.valueAt(lastHour)?.toInt() ?: 0, MeasureSpec.EXACTLY),
        )
    }
}
