/*
 * Base for an expandable test row: a title bar, plus an extended part with info lines, a
 * visibility button and subclass content. bindNode writes a TestNodeHeader into the views and
 * keeps it in currentNode. Subclasses implement refreshContent to draw the extended part. That
 * runs when a row that is already expanded is bound, and when onExpanded is called. The two
 * function properties are hooks the owner replaces; their defaults do nothing.
 */
package app.tests.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.grades.clicks.ExpandableClickListener
import welranor.adapters.TestNodeHeader
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView

/**
 * layoutID must contain every id looked up below, or the property initializers fail while the view
 * is built.
 */
abstract class StudentPointsItemView(context: Context, @LayoutRes layoutID: Int) :
    RelativeLayout(context, null, 0) {
    /**
     * Set by bindNode and read by subclasses in refreshContent; null until the first bind.
     */
    var currentNode: TestNodeHeader? = null
    var onVisibilityChangedListener: () -> Unit = NoopVisibilityListener
    /**
     * Called by subclasses with a node id and a callback for the loaded stats; the default never
     * answers.
     */
    var onStatisticsLoadRequested: (nodeID: String, onLoaded: (stats: List<TestNodeStats>) -> Unit) -> Unit =
        NoopStatsLoadRequest

    init {
        // The layout has to be inflated before any of the views below are looked up.
        LayoutInflater.from(context).inflate(layoutID, this)
    }

    val titleContainer: ViewGroup = findViewById(R.id.testsListItem_title_container)
    val extendedContainer: LinearLayout =
        findViewById(R.id.testsListItem_extended_container)
    val informationContainer: LinearLayout =
        extendedContainer.findViewById(R.id.testsListItem_information)

    val titleTextView: TextView = titleContainer.findViewById(R.id.testsListItem_title)
    val termTextView: TextView = titleContainer.findViewById(R.id.testsListItem_term)
    val courseIdTextView: TextView =
        titleContainer.findViewById(R.id.testsListItem_course_id)
    val visibilityImageView: ImageView =
        titleContainer.findViewById(R.id.testsListItem_visibility_image)
    val btnMoreInfo: ImageView = titleContainer.findViewById(R.id.testsListItem_arrow_down)

    val buttonVisibilityFlip: Button =
        extendedContainer.findViewById(R.id.testsListItem_button_hideOrShow)

    fun bindNode(item: TestNodeHeader, studentTestType: TestNodeType?) {

        // Keeps pairs whose value is non-null; a null label still passes. For example,
        // ("Points","12") and ("Grade",null) leave only the points line.
        fun Sequence<Pair<String?, String?>>.filterNulls() = this.filter { it.second != null }

        currentNode = item
        // Each bind turns the arrow back to DEFAULT_STATE, 0 degrees, whatever rotation an earlier
        // toggle left.
        btnMoreInfo.rotation = DEFAULT_STATE.toFloat()
        titleTextView.text = item.title

        // A missing course id hides its view with GONE, so it takes no space in the title bar.
        item.courseId.let {
            if (it != null) {
                courseIdTextView.text = it
                courseIdTextView.visibility = View.VISIBLE
            } else courseIdTextView.visibility = View.GONE
        }

        item.term.let {
            if (it != null) {
                termTextView.text = it
                termTextView.visibility = View.VISIBLE
            }
            else termTextView.visibility = View.GONE
        }

        val scores = item.infoLines
            .asSequence()
            .filterNulls()
            .toList()

        informationContainer.run {
            // Clearing first stops lines from an earlier bind from piling up under the new ones.
            removeAllViews()

            scores.forEach {
                InfoLineView(context)
                    .apply {
                        setLabelAndValue(
                            it.first,
                            it.second!!
                        )
                    }
                    .also(::addView)
            }

            // With no lines left, the whole information block is hidden.
            visibility = if (scores.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // The visibility controls are set up only when a test type is given; otherwise the button
        // keeps whatever state it had.
        studentTestType?.run {
            // One flag drives three choices: visible gives the hide text, the open eye and
            // arrow_hide; hidden gives the show text, the closed eye and arrow_show.
            val state = item.visible

            buttonVisibilityFlip.text =
                    if (state) {
                        R.string.student_points_button_text_hide
                    } else {
                        R.string.student_points_button_text_show

                    }.let(context::getString)

            val imageId =
                    if (state) {
                        R.drawable.eye_visible
                    } else {
                        R.drawable.eye_hidden

                    }

            val arrowImageId =
                    if (state) {
                        R.drawable.arrow_hide
                    } else {
                        R.drawable.arrow_show
                    }

            visibilityImageView.setImageResource(imageId)
            ContextCompat.getDrawable(context, R.drawable.bg_primary_button)
                .also(buttonVisibilityFlip::setBackground)

            buttonVisibilityFlip.setTextColor(-1)
            buttonVisibilityFlip.isEnabled = true
            buttonVisibilityFlip.setCompoundDrawablesWithIntrinsicBounds(arrowImageId, 0, 0, 0)

            // The listener captures the flag as it is at bind time, so a new one is attached on
            // every bind.
            buttonVisibilityFlip.setOnClickListener(
                VisibilityFlipListener(
                    state,
                    this@StudentPointsItemView
                )
            )
        }

        // An already expanded row would otherwise keep showing the previous node's content until
        // it is toggled.
        if (extendedContainer.isVisible) {
            refreshContent()
        }

        // Toggling through ExpandableClickListener works on currentState and arrowImage below.
        titleContainer.setOnClickListener(ExpandableClickListener(1, this))
    }

    /**
     * Same as assigning onVisibilityChangedListener directly.
     */
    fun setVisibilityListener(listener: () -> Unit) {
        onVisibilityChangedListener = listener
    }

    /** The part that expands (ExpandableClickListener's toggle). */
    val currentState: LinearLayout get() = extendedContainer

    /** The arrow that turns with the toggle. */
    val arrowImage: ImageView get() = btnMoreInfo

    /** Called when the row expands: its content (the chart) is shown for the bound node. */
    fun onExpanded() = refreshContent()

    /**
     * Must draw the extended part from currentNode; it has to cope with currentNode being null.
     */
    abstract fun refreshContent()

    companion object {
        // Used as the arrow's rotation in degrees when a node is bound.
        const val DEFAULT_STATE = 0
    }
}
