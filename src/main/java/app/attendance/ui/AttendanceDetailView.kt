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

/**
 * Card inflated from view_attendance_detail. Construction throws NullPointerException, naming the
 * resource, when a required child view is absent.
 */
class AttendanceDetailView(
    context: Context
) : LinearLayout(context, null, 0) {

    val binding: CardBinding

    val modeViews: Map<AttendanceMode?, List<TextView>>

    init {
        // Inflated with this view as parent but not attached, so the layout params fit a
        // LinearLayout. It is then added by hand.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_attendance_detail, this, false)
        addView(view)

        // Fails on the first required child view that the layout lacks
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val absence = ViewBinder.find<TextView?>(view, 2131296271) ?: missing(2131296271)
        // Presence check only, and the result is discarded. This and the other unassigned lookups
        // make these views required in the layout.
        ViewBinder.find<Barrier?>(view, 2131296390) ?: missing(2131296390)
        val dateTxt = ViewBinder.find<ImageView?>(view, 2131296421) ?: missing(2131296421)
        val arrow = ViewBinder.find<View?>(view, 2131296527) ?: missing(2131296527)
        ViewBinder.find<TextView?>(view, 2131296607) ?: missing(2131296607)
        ViewBinder.find<TextView?>(view, 2131296608) ?: missing(2131296608)
        ViewBinder.find<TextView?>(view, 2131296609) ?: missing(2131296609)
        ViewBinder.find<TextView?>(view, 2131296610) ?: missing(2131296610)
        ViewBinder.find<TextView?>(view, 2131296612) ?: missing(2131296612)
        val justiAbsenceList = ViewBinder.find<ConstraintLayout?>(view, 2131296746) ?: missing(2131296746)
        ViewBinder.find<Guideline?>(view, 2131296758) ?: missing(2131296758)
        val presence = ViewBinder.find<TextView?>(view, 2131296846) ?: missing(2131296846)
        val justiAbsence = ViewBinder.find<TextView?>(view, 2131296864) ?: missing(2131296864)
        val lectureType = ViewBinder.find<TextView?>(view, 2131297025) ?: missing(2131297025)
        val lecturerRemote = ViewBinder.find<TextView?>(view, 2131297195) ?: missing(2131297195)
        ViewBinder.find<View?>(view, 2131297251) ?: missing(2131297251)
        val lateValue = ViewBinder.find<TextView?>(view, 2131297617) ?: missing(2131297617)
        val typeName = ViewBinder.find<TextView?>(view, 2131297626) ?: missing(2131297626)
        val typePresence = ViewBinder.find<TextView?>(view, 2131297627) ?: missing(2131297627)
        val sep2 = ViewBinder.find<TextView?>(view, 2131297628) ?: missing(2131297628)
        val typeWeb = ViewBinder.find<TextView?>(view, 2131297629) ?: missing(2131297629)
        val place = ViewBinder.find<TextView?>(view, 2131297630) ?: missing(2131297630)
        // Assumes the layout root is a CardView, or this throws ClassCastException.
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
        // The null key covers entries without an attendance mode. A mode missing from this map has
        // no views on this card.
        modeViews = mapOf(
            AttendanceMode.INTRAMURAL to listOf(presence, typePresence),
            AttendanceMode.REMOTE to listOf(lecturerRemote, typeWeb),
            AttendanceMode.JUSTIFIED_ABSENCE to listOf(justiAbsence, sep2),
            AttendanceMode.ABSENCE to listOf(absence, typeName),
            null to listOf(lateValue, place)
        )

        // Kind 0 makes the listener toggle this card's details and rotate the arrow.
        arrow.setOnClickListener(
            DetailClickListener(this, 0)
        )
    }

    /** Shows [user]'s name and how many meetings fall in each mode (0 for a mode with none). */
    fun setData(user: UserModel, summary: Map<AttendanceMode?, Int>) {
        binding.titleText.text = user.fullName
        modeViews.forEach { (mode, views) -> views[0].text = (summary[mode] ?: 0).toString() }
    }
}
