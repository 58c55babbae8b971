/*
 * Builds the attendance statistics card and keeps its views in a StatisticsCardBinding and two
 * maps keyed by mode. setData turns a list of per-entry mode counts into one histogram per mode
 * for each StatisticsChartView. It hides a chart and its label when no entry has a count above
 * zero. A header click goes to StatsClickListener, which toggles group_details through binding.
 */
package app.attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.StatisticsCardBinding
import bindings.ViewBinder
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.attendance.StatisticsChartView
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class AttendanceStatsView(
    context: Context
) : LinearLayout(context, null, 0) {

    val binding: StatisticsCardBinding

    val modeLabels: Map<AttendanceMode, TextView>

    val modeCharts: Map<AttendanceMode, StatisticsChartView>

    init {
        // The layout root must be a CardView, because it is cast when binding is built.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_attendance_stats, this, false)
        addView(view)

        // Fails on the first required child view that the layout lacks
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // A result that is dropped only checks that the view exists; a missing view throws with
        // its resource name.
        ViewBinder.find<Barrier?>(view, R.id.barrier_card_header) ?: missing(R.id.barrier_card_header)
        val dateTxt = ViewBinder.find<ImageView?>(view, R.id.btn_expand) ?: missing(R.id.btn_expand)
        val absenceChart = ViewBinder.find<StatisticsChartView?>(view, R.id.chart_absence) ?: missing(R.id.chart_absence)
        val presenceChart = ViewBinder.find<StatisticsChartView?>(view, R.id.chart_intramural) ?: missing(R.id.chart_intramural)
        val justiAbsenceChart = ViewBinder.find<StatisticsChartView?>(view, R.id.chart_justified_absence) ?: missing(R.id.chart_justified_absence)
        val lecturerRemoteChart = ViewBinder.find<StatisticsChartView?>(view, R.id.chart_remote) ?: missing(R.id.chart_remote)
        val arrow = ViewBinder.find<View?>(view, R.id.clickable_header) ?: missing(R.id.clickable_header)
        ViewBinder.find<TextView?>(view, R.id.stats_card_title) ?: missing(R.id.stats_card_title)
        val statsLayout = ViewBinder.find<ConstraintLayout?>(view, R.id.group_details) ?: missing(R.id.group_details)
        val absence = ViewBinder.find<TextView?>(view, R.id.stats_label_absence) ?: missing(R.id.stats_label_absence)
        val presence = ViewBinder.find<TextView?>(view, R.id.stats_label_intramural) ?: missing(R.id.stats_label_intramural)
        val justiAbsence = ViewBinder.find<TextView?>(view, R.id.stats_label_justified_absence) ?: missing(R.id.stats_label_justified_absence)
        val lecturerRemote = ViewBinder.find<TextView?>(view, R.id.stats_label_remote) ?: missing(R.id.stats_label_remote)
        ViewBinder.find<View?>(view, R.id.card_separator) ?: missing(R.id.card_separator)
        binding = StatisticsCardBinding(
            view as CardView,
            dateTxt,
            absenceChart,
            presenceChart,
            justiAbsenceChart,
            lecturerRemoteChart,
            arrow,
            statsLayout,
            absence,
            presence,
            justiAbsence,
            lecturerRemote
        )
        // Neither map has a PRESENCE entry or a null key, so getValue in setData throws for any
        // mode other than these four.
        modeLabels = mapOf(
            AttendanceMode.INTRAMURAL to presence,
            AttendanceMode.REMOTE to lecturerRemote,
            AttendanceMode.JUSTIFIED_ABSENCE to justiAbsence,
            AttendanceMode.ABSENCE to absence
        )
        modeCharts = mapOf(
            AttendanceMode.INTRAMURAL to presenceChart,
            AttendanceMode.REMOTE to lecturerRemoteChart,
            AttendanceMode.JUSTIFIED_ABSENCE to justiAbsenceChart,
            AttendanceMode.ABSENCE to absenceChart,
        )

        arrow.setOnClickListener(
            StatsClickListener(0, this)
        )
    }

    /**
     * Each element of data holds one entry's per-mode counts; a missing key counts as 0.
     */
    fun setData(data: List<Map<AttendanceMode?, Int>>) {
        for (mode in AttendanceMode.values()) {
            // Reaching PRESENCE ends the whole call, so only modes declared before it in the enum
            // are processed.
            if (mode == AttendanceMode.PRESENCE) return
            (data.maxOfOrNull { it[mode] ?: 0 } ?: 0).let { range ->
                List(range + 1) { 0 }.toTypedArray().let {
                    // Bucket i counts the entries with exactly i for this mode: for [{ABSENCE:2},
                    // {ABSENCE:0}, {}], range is 2 and the array ends as [2, 0, 1].
                    data.forEach { m ->
                        ++it[m[mode] ?: 0]
                    }
                    modeCharts.getValue(mode).setData(it.asList())
                    // When range is 0, every entry is 0, so the chart still gets its single bucket
                    // but is hidden along with its label.
                    modeCharts.getValue(mode).visibility = if (range > 0) View.VISIBLE else View.GONE
                    modeLabels.getValue(mode).visibility = if (range > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
