/*
 * Inflates the attendance detail card, checks that every required child view exists, and wraps the
 * views it finds in a CardBinding. It also indexes the count TextViews by attendance mode in
 * modeViews, where null stands for meetings with no mode given. A header click goes to
 * DetailClickListener, which reads binding to expand or collapse group_details. setData writes a
 * user's name and per-mode counts into these views, so it depends on init having built both
 * binding and modeViews.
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
import androidx.constraintlayout.widget.Guideline
import app.ui.binding.CardBinding
import bindings.ViewBinder
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import model.UserModel

class AttendanceDetailView(
    context: Context
) : LinearLayout(context, null, 0) {

    val binding: CardBinding

    /**
     * Five keys, the four modes and null, fixed in init and only read afterwards by setData.
     */
    val modeViews: Map<AttendanceMode?, List<TextView>>

    init {
        // Inflated without attaching, so addView can add it as the only child; the layout root
        // must be a CardView, or the cast when building binding throws ClassCastException.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_attendance_detail, this, false)
        addView(view)

        // Fails on the first required child view that the layout lacks
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val absence = ViewBinder.find<TextView?>(view, R.id.absence_count) ?: missing(R.id.absence_count)
        // A lookup whose result is dropped only checks that the view exists; a layout without it
        // fails here, with the resource name in the message.
        ViewBinder.find<Barrier?>(view, R.id.barrier_card_header) ?: missing(R.id.barrier_card_header)
        val dateTxt = ViewBinder.find<ImageView?>(view, R.id.btn_expand) ?: missing(R.id.btn_expand)
        val arrow = ViewBinder.find<View?>(view, R.id.clickable_header) ?: missing(R.id.clickable_header)
        ViewBinder.find<TextView?>(view, R.id.detail_caption_1) ?: missing(R.id.detail_caption_1)
        ViewBinder.find<TextView?>(view, R.id.detail_caption_2) ?: missing(R.id.detail_caption_2)
        ViewBinder.find<TextView?>(view, R.id.detail_caption_3) ?: missing(R.id.detail_caption_3)
        ViewBinder.find<TextView?>(view, R.id.detail_caption_4) ?: missing(R.id.detail_caption_4)
        ViewBinder.find<TextView?>(view, R.id.detail_caption_5) ?: missing(R.id.detail_caption_5)
        val justiAbsenceList = ViewBinder.find<ConstraintLayout?>(view, R.id.group_details) ?: missing(R.id.group_details)
        ViewBinder.find<Guideline?>(view, R.id.guideline_details) ?: missing(R.id.guideline_details)
        val presence = ViewBinder.find<TextView?>(view, R.id.intramural_count) ?: missing(R.id.intramural_count)
        val justiAbsence = ViewBinder.find<TextView?>(view, R.id.justified_absence_count) ?: missing(R.id.justified_absence_count)
        val lectureType = ViewBinder.find<TextView?>(view, R.id.detail_title) ?: missing(R.id.detail_title)
        val lecturerRemote = ViewBinder.find<TextView?>(view, R.id.remote_count) ?: missing(R.id.remote_count)
        ViewBinder.find<View?>(view, R.id.card_separator) ?: missing(R.id.card_separator)
        val lateValue = ViewBinder.find<TextView?>(view, R.id.unspecified_mode_count) ?: missing(R.id.unspecified_mode_count)
        val typeName = ViewBinder.find<TextView?>(view, R.id.mode_label_absence) ?: missing(R.id.mode_label_absence)
        val typePresence = ViewBinder.find<TextView?>(view, R.id.mode_label_intramural) ?: missing(R.id.mode_label_intramural)
        val sep2 = ViewBinder.find<TextView?>(view, R.id.mode_label_justified_absence) ?: missing(R.id.mode_label_justified_absence)
        val typeWeb = ViewBinder.find<TextView?>(view, R.id.mode_label_remote) ?: missing(R.id.mode_label_remote)
        val place = ViewBinder.find<TextView?>(view, R.id.mode_label_unspecified) ?: missing(R.id.mode_label_unspecified)
        binding = CardBinding(
            view as CardView,
            absence,
            dateTxt,
            arrow,
            justiAbsenceList,
            presence,
            justiAbsence,
            lectureType,
            lecturerRemote,
            lateValue,
            typeName,
            typePresence,
            sep2,
            typeWeb,
            place
        )
        // Each list holds the count view first and its label second; setData writes only index 0.
        modeViews = mapOf(
            AttendanceMode.INTRAMURAL to listOf(presence, typePresence),
            AttendanceMode.REMOTE to listOf(lecturerRemote, typeWeb),
            AttendanceMode.JUSTIFIED_ABSENCE to listOf(justiAbsence, sep2),
            AttendanceMode.ABSENCE to listOf(absence, typeName),
            null to listOf(lateValue, place)
        )

        // Kind 0 makes DetailClickListener treat its target as this view and toggle group_details.
        arrow.setOnClickListener(
            DetailClickListener(this, 0)
        )
    }

    /** Shows [user]'s name and how many meetings fall in each mode (0 for a mode with none). */
    fun setData(user: UserModel, summary: Map<AttendanceMode?, Int>) {
        binding.titleText.text = user.fullName
        // Every key in modeViews is written, so no count from an earlier call is left behind; for
        // example, summary {REMOTE: 3} puts 3 in remote_count and 0 in the other four count views,
        // including unspecified_mode_count for the null key.
        modeViews.forEach { (mode, views) -> views[0].text = (summary[mode] ?: 0).toString() }
    }
}
